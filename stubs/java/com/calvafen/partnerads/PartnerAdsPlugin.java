/*
 * Stand-in for the partner ads / loyalty plug-in that the account center hosts (an ad service
 * from a third party, which no package registry serves and which is not rebuilt here). It lets
 * the app's AdsWrapper run: started for a retailer with a key, it puts one plain placeholder
 * page (a fragment) into the host's container view, naming the retailer and environment. It
 * shows no ads, makes no network call and tracks nothing.
 */
package com.calvafen.partnerads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** One plug-in session inside a container view of an activity. */
public final class PartnerAdsPlugin {
    private PartnerAdsPlugin() {
    }

    /**
     * Starts the plug-in in the container with the given id, once the container is on screen;
     * null when the retailer name or key is missing or the activity can't host it.
     */
    public static PartnerAdsPlugin start(String environment, String retailerName, String retailerKey,
                                         Activity activity, int containerId) {
        if (TextUtils.isEmpty(retailerName) || TextUtils.isEmpty(retailerKey)
                || !(activity instanceof FragmentActivity)) {
            return null;
        }
        Bundle args = new Bundle();
        args.putString("text", "Partner offers for " + retailerName + " (" + environment + ")");
        PageFragment page = new PageFragment();
        page.setArguments(args);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(containerId, page)
                .commit();
        return new PartnerAdsPlugin();
    }

    /** The plug-in's one page. */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView page = new TextView(inflater.getContext());
            page.setText(requireArguments().getString("text"));
            page.setTextColor(Color.BLACK);
            page.setBackgroundColor(Color.WHITE);
            page.setGravity(Gravity.CENTER);
            return page;
        }
    }
}
