package com.calvafen.mobile.consumer.login;

import com.calvafen.mobile.consumer.CalvaFenApplication;

/**
 * Keeps the push token the backend accepted when the device was registered.
 */
public final class DeviceTokenStore {
    static final String KEY_DEVICE_TOKEN = "device_token";

    private DeviceTokenStore() {
    }

    public static void setToken(String token) {
        CalvaFenApplication.getPreferences().edit().putString(KEY_DEVICE_TOKEN, token).apply();
    }
}
