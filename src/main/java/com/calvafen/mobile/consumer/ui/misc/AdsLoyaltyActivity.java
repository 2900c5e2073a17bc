/*
 * Hosts the ads loyalty screen. It injects its dependencies, inflates its layout and puts a new
 * AdsLoyaltyFragment in the ads_loyalty_fragment container, and back presses ask the injected
 * AdsWrapper whether to finish outright.
 */
package com.calvafen.mobile.consumer.ui.misc;

import android.os.Bundle;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.v2.AdsWrapper;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

public class AdsLoyaltyActivity extends AbstractStyledActivity {

    @Inject AdsWrapper adsWrapper;

    @Override public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so adsWrapper is set before the base class or
        // onBackPressed can read it.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_misc_ads_loyalty);

        // This runs on every onCreate, including re-creation, so a fragment restored by the
        // fragment manager is swapped for a fresh one.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.ads_loyalty_fragment, AdsLoyaltyFragment.newInstance())
            .commit();
    }

    @Override public void onBackPressed() {
        // When canExit is true the activity finishes at once; otherwise the default back handling
        // decides.
        if (adsWrapper.canExit()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override protected String getAnalyticsScreenName() {
        return "ADS_LOYALTY";
    }
}
