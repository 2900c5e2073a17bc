/*
 * Builds the launch intent and adds a LoyaltyFragment to the fragment container on first creation.
 */
package com.calvafen.mobile.consumer.ui.misc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;

/**
 * The loyalty screen: hosts LoyaltyFragment, which reads the area to show ("profile",
 * "activity", "rewards", "rewardHistory", "cashRewardsHistory"; empty for all) from the
 * "entityId" extra.
 */
public class LoyaltyActivity extends AbstractStyledActivity {
    static final String EXTRA_ENTITY_ID = "entityId";

    public static Intent createIntent(Context context, String entityId) {
        Intent intent = new Intent(context, LoyaltyActivity.class);
        // Null and empty ids both add no extra, so the fragment receives the same intent in either
        // case.
        if (entityId != null && !entityId.isEmpty()) {
            intent.putExtra(EXTRA_ENTITY_ID, entityId);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stores);
        // On recreation the fragment manager restores the fragment, so it is added only when there
        // is no saved state; otherwise two copies would stack.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new LoyaltyFragment())
                    .commit();
        }
    }

    @Override
    protected String getScreenName() {
        return "LOYALTY";
    }
}
