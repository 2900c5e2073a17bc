/*
 * Click handler that opens the dial screen with the given number filled in, and shows an error
 * toast when no installed app handles that request.
 */
package com.calvafen.mobile.consumer.ui.store;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.util.ToastUtils;

/**
 * Opens the phone's dialer with a store's number filled in; the user still places the call.
 */
public class DialPhoneClickListener implements View.OnClickListener {
    private final Activity activity;
    private final String phoneNumber;

    public DialPhoneClickListener(Activity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(View view) {
        // ACTION_DIAL only fills in the number, so no call permission is needed; fromParts escapes
        // the number as the body of the tel URI.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
        try {
            activity.startActivity(dial);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(R.string.store_no_dialer_err);
        }
    }
}
