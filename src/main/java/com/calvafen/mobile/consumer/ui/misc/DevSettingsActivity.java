/*
 * Switches the app between staging and production using a token. The screen shows the current
 * environment and preselects the matching radio button. Confirm stores the choice and token
 * through BuildEnvironment, reset clears it, and both then restart the app at the mobile-config
 * wait screen in a fresh task. Seven taps on the action bar's debug button also open that wait
 * screen, without clearing the task.
 */
package com.calvafen.mobile.consumer.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.login.BuildEnvironment;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.ui.waitformobileconfig.WaitForMobileConfigActivity;
import com.calvafen.mobile.consumer.util.DeviceInfo;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.ToastUtils;

/**
 * Segregating the logic for enabling/disabling the dev mode
 */
public class DevSettingsActivity extends AbstractStyledActivity {
    private static final Logger LOG = new Logger(DevSettingsActivity.class);

    @BindView(R.id.env_radio_group) RadioGroup radioGroup;
    @BindView(R.id.radio_stage) RadioButton stageButton;
    @BindView(R.id.radio_prod) RadioButton prodButton;
    @BindView(R.id.token_input) EditText tokenEditText;
    @BindView(R.id.mode) TextView modeTextView;
    @BindView(R.id.reset_button) View resetButton;
    @BindView(R.id.confirm_button) View confirmButton;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_misc_dev_settings);
        // Binding must follow setContentView, because the fields are looked up in the inflated
        // layout, and setupClickListeners needs them bound.
        ButterKnife.bind(this);

        setupClickListeners();

        modeTextView.setText(
            BuildEnvironment.isStaging() ? R.string.ui_mode_staging : R.string.ui_mode_prod);
        if (BuildEnvironment.isStaging()) {
            stageButton.setChecked(true);
        } else {
            prodButton.setChecked(true);
        }

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_licenses);
            // Assumes the custom action bar layout contains debug_mode_button.
            View debugButton = actionBar.getCustomView().findViewById(R.id.debug_mode_button);
            debugButton.setOnClickListener(new View.OnClickListener() {
                // The counter lives in this listener instance, so it starts over when the activity
                // is recreated. Only the seventh tap launches; taps after that do nothing.
                int clickCount = 0;

                @Override public void onClick(View v) {
                    clickCount++;
                    if (clickCount == 7) {
                        startActivity(WaitForMobileConfigActivity.newIntent(DevSettingsActivity.this));
                    }
                }
            });
        }

    }

    private void onResetClicked(View view) {
        resetEnvironment();
    }

    private void setupClickListeners() {
        DevSettingsActivity activity = this;
        resetButton.setOnClickListener(view -> activity.onResetClicked(view));
        confirmButton.setOnClickListener(view -> activity.onConfirmClicked(view));
    }


    private void onConfirmClicked(View view) {
        saveDevSettings();
    }

    private void resetEnvironment() {
        BuildEnvironment.reset();
        returnToWaitScreen();
    }

    private void saveDevSettings() {
        String token = tokenEditText.getText().toString();
        // An empty token shows a toast and saves nothing. Otherwise the staging flag is true only
        // when radio_stage is checked, so a checked prod button, or no checked button, counts as
        // production.
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showToast("Invalid mode");
        } else {
            BuildEnvironment.setEnvironment(radioGroup.getCheckedRadioButtonId() == R.id.radio_stage,
                token);
            LOG.info("Dev mode enabled");
            // This only logs; a null install ID does not stop the restart.
            if (DeviceInfo.getInstallId() == null) {
                LOG.info("Got null install ID!");
            }
            returnToWaitScreen();
        }
    }

    private void returnToWaitScreen() {
        Intent intent = WaitForMobileConfigActivity.newIntent(this);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so the app starts
        // again from the wait screen under the new environment, and finish ends this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override protected String getAnalyticsScreenName() {
        return "LICENSES";
    }

}
