/*
 * Shows an ads plugin inside this fragment: onCreateView inflates the layout, reads the mobile
 * config and has the injected AdsWrapper configure itself into the alliance_fragment container,
 * and onStart reveals the blank placeholder view when that did not succeed. The adsConfigured and
 * blankView fields carry state from onCreateView to onStart. Without a mobile config, the
 * placeholder shows an initialization message and configuration is skipped.
 */
package com.calvafen.mobile.consumer.ui.misc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.v2.AdsWrapper;

import dagger.android.support.DaggerFragment;

import javax.inject.Inject;

public class AdsLoyaltyFragment extends DaggerFragment {

    public static AdsLoyaltyFragment newInstance() {
        return new AdsLoyaltyFragment();
    }

    public AdsLoyaltyFragment() {
    }

    private static final Logger LOGGER = new Logger(AdsLoyaltyFragment.class);
    private MobileConfig mobileConfig;
    /**
     * Stays false when the mobile config is missing, because configure is then never called, so
     * onStart also logs the failure and shows blankView in that case.
     */
    private boolean adsConfigured;
    private View blankView;

    @Inject
    public AdsWrapper adsWrapper;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mobileConfig = MobileConfigManager.getInstance().getMobileConfig();
        final View view = inflater.inflate(R.layout.fragment_ads_loyalty, container, false);

        blankView = view.findViewById(R.id.alliance_blank_view);
        final TextView blankViewDetails = (TextView) view.findViewById(R.id.alliance_blank_view_details);

        if (mobileConfig == null) {
            LOGGER.warn("started to launch ads plugin without mobileconfig");
            blankView.setVisibility(View.VISIBLE);
            blankViewDetails.setText(R.string.nyco_initialization);
            return view;
        }

        // Passes the environment type, retailer name and Android retailer key from the config,
        // with the host activity and the container id the plugin fills; the boolean result is kept
        // for onStart.
        adsConfigured = adsWrapper.configure(
                mobileConfig.getAdsEnvType(),
                mobileConfig.getAdsRetailerName(),
                mobileConfig.getAdsAndroidRetailerKey(),
                getActivity(),
                R.id.alliance_fragment);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!adsConfigured) {
            LOGGER.warn("account center failed to configure ads");
            blankView.setVisibility(View.VISIBLE);
        }


        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }
}
