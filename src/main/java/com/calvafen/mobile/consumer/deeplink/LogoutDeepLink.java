/*
 * Maps a logout deep link to the sign-out intent that LoginActivity builds; nothing in the link
 * besides its scheme and path decides the screen.
 */
package com.calvafen.mobile.consumer.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calvafen.mobile.consumer.ui.login.LoginActivity;

/**
 * calvafen://logout: signs the customer out through the login screen.
 */
public class LogoutDeepLink extends DeepLink {

    LogoutDeepLink(Uri uri) {
        super(uri);
    }

    @Override
    public Intent toIntent(Context context) {
        return LoginActivity.createLogoutIntent(context);
    }
}
