package com.calvafen.mobile.consumer.v2;

import android.app.Activity;
import android.text.TextUtils;

import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.partnerads.PartnerAdsPlugin;

/**
 * Wraps the partner ads / loyalty plug-in that the account center hosts in a container view
 * (PartnerAdsPlugin, a stand-in in stubs/); with nothing configured, back leaves the screen.
 */
public class AdsWrapper {

    private static final Logger LOGGER = new Logger(AdsWrapper.class);

    private boolean configured;

    /**
     * Starts the plug-in for the retailer in the given environment ("PROD", "QA", "STAGE") inside
     * the container view of the activity. Returns whether the plug-in is running.
     */
    public boolean configure(String envType, String retailerName, String retailerKey,
                             Activity activity, int containerId) {
        configured = false;
        if (activity == null || TextUtils.isEmpty(retailerName) || TextUtils.isEmpty(retailerKey)) {
            LOGGER.warn("ads plug-in needs a retailer name and key");
            return false;
        }
        configured = PartnerAdsPlugin.start(envType, retailerName, retailerKey, activity, containerId) != null;
        if (!configured) {
            LOGGER.warn("ads plug-in could not start (" + envType + ", " + retailerName + ")");
        }
        return configured;
    }

    /**
     * True when back should close the host screen: the plug-in has no page of its own to go back
     * to.
     */
    public boolean canExit() {
        return !configured;
    }
}
