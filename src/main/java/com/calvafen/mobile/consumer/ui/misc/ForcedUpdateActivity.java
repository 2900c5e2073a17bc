/*
 * Shows the forced-update layout and wires its update button to start the intent from
 * UpdateIntents.getUpdateIntent, once per tap.
 */
package com.calvafen.mobile.consumer.ui.misc;

import android.os.Bundle;
import android.view.View;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.update.UpdateIntents;

/**
 * Throws up a message when update is required and lets the user start the
 * update.
 */
public class ForcedUpdateActivity extends AbstractStyledActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_misc_forced_update);

        findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The activity stays open after launching, so returning from the update target
                // shows this screen again.
                startActivity(UpdateIntents.getUpdateIntent());
            }
        });
    }

    @Override protected String getAnalyticsScreenName() {
        return "FORCED_UPDATE";
    }

}
