package com.calvafen.mobile.consumer.start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.ui.login.LoginActivity;
import com.calvafen.mobile.consumer.ui.login.MerchantSignInActivity;
import com.colehaan.android.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Taps a person makes on the way to a job: a row of the main screen's drawer, signing in there,
 * and what the stand-in answers when asked directly.
 */
public final class Taps {
    private Taps() {
    }

    /** Taps the drawer row with the given label on the main screen. */
    public static void drawerRow(Activity main, String label) {
        View row = find(main.findViewById(R.id.main_drawer_menu), label);
        assertNotNull("No drawer row " + label, row);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /**
     * Signs in from the drawer's Account row and comes back to the main screen. The sign-in sends
     * the device's id, which a device has and Robolectric leaves unset.
     */
    public static void signIn(AppDriver driver, Activity main, String email, String password) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2c0a9e41b7d386");
        drawerRow(main, "Account");
        Activity login = driver.runUntilScreen(LoginActivity.class, 30000);
        Activity signIn = driver.runUntilScreen(MerchantSignInActivity.class, 30000);
        ((EditText) signIn.findViewById(R.id.email)).setText(email);
        ((EditText) signIn.findViewById(R.id.password)).setText(password);
        signIn.findViewById(R.id.sign_in).performClick();
        driver.runUntil(activity -> signIn.isFinishing(), 30000);
        ShadowActivity signInShadow = shadowOf(signIn);
        shadowOf(login).receiveResult(signIn.getIntent(), signInShadow.getResultCode(), signInShadow.getResultIntent());
        assertTrue(SessionManager.isLoggedIn());
    }

    /** The first view under root whose text is the given one. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The body of a GET to the stand-in. */
    public static String get(int port, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
