package com.calvafen.mobile.consumer.start;

import android.app.Activity;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Steps of the loyalty, closet and event tests: signing in as a device does, and what the
 * stand-in answers when asked directly.
 */
public final class Taps {
    private Taps() {
    }

    /**
     * Signs in from the drawer's Account row. The sign-in sends the device's id, which a device
     * has and Robolectric leaves unset.
     */
    public static void signIn(AppDriver driver, Activity main, String email, String password) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2c0a9e41b7d386");
        driver.signIn(main, email, password);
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
