package com.calvafen.mobile.consumer.ui.misc;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The drawer's Partner offers row opens the partner ads screen, which starts the plug-in for
 * the config's retailer inside its container instead of the blank view.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerOffersTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void partnerOffersShowThePlugInForTheConfiguredRetailer() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);

        AppDriver.tapMenuRow(main, "Partner offers");
        Activity ads = driver.runUntil(activity -> activity instanceof AdsLoyaltyActivity
                && AppDriver.texts(activity.findViewById(R.id.alliance_fragment)).contains("Partner offers for CalvaFen (PROD)"), 30000);
        assertFalse(ads.findViewById(R.id.alliance_blank_view).isShown());
    }
}
