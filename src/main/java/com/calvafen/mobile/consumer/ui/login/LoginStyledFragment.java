/*
 * Base dialog fragment that styles a subclass's title and logo views from the app's mobile config.
 * onAttach reads the config from MobileConfigManager into config. onViewCreated, which the
 * lifecycle runs after attach, then uses it: the title's all-caps setting follows the config, and
 * a non-empty close-icon value is loaded into the logo view with Glide. A subclass supplies both
 * views and can return null to skip either step.
 */
package com.calvafen.mobile.consumer.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;

public abstract class LoginStyledFragment extends androidx.fragment.app.DialogFragment {


    protected MobileConfig config;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        config = MobileConfigManager.getInstance().getConfig();
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        if (getTitleView() != null) {
            // Caps are set explicitly both ways, so the config decides even when the layout's own
            // setting differs.
            if (config.isDialogTitleUppercase()) {
                getTitleView().setAllCaps(true);
            } else {
                getTitleView().setAllCaps(false);
            }

        }

        if (getLogoView() != null) {
            String logoIcon = config.getDialogCloseIcon();
            if (!TextUtils.isEmpty(logoIcon)) {
                // Glide uses the fallback drawable only for a null model. An empty or null value
                // never reaches this call, so the layout's own image stays.
                Glide.with(getLogoView()).applyDefaultRequestOptions(new RequestOptions().fallback(R.drawable.ic_close_black)).load(logoIcon).into(getLogoView());
            }

        }
    }

    abstract TextView getTitleView();

    abstract ImageView getLogoView();
}
