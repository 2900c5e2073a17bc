package com.calvafen.mobile.consumer.update;

import android.content.Intent;
import android.net.Uri;

import com.calvafen.mobile.consumer.CalvaFenApplication;

/**
 * Intents that take the user to where this app is updated.
 */
public final class UpdateIntents {

    private UpdateIntents() {
    }

    /**
     * Opens this app's page in the app store.
     */
    public static Intent getUpdateIntent() {
        String packageName = CalvaFenApplication.getInstance().getPackageName();
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }
}
