package com.calvafen.mobile.consumer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.android.volley.Response;
import com.google.common.base.Optional;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.login.BuildEnvironment;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.DeviceRegistrationResponse;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * This installation as the backend knows it: an installation id made once per install, the
 * Android id of the device, and the push token registered for it.
 */
public class DeviceInfo {

    private static final String KEY_INSTALLATION_ID = "device_installation_id";
    private static final String REGISTER_PATH = "v1/device";

    private static DeviceInfo current;

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * The device that last registered with the backend in this process, or null before that.
     */
    public static DeviceInfo getCurrent() {
        return current;
    }

    /**
     * Made on first use and kept for the life of the install.
     */
    public static synchronized String getInstallationId() {
        SharedPreferences prefs = CalvaFenApplication.getPreferences();
        String id = prefs.getString(KEY_INSTALLATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALLATION_ID, id).apply();
        }
        return id;
    }

    public static String getInstallId() {
        return getInstallationId();
    }

    /**
     * The Android id of the device; null where the platform gives none.
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(CalvaFenApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Registers this installation and its push token with the backend. On success the token is
     * kept as the device's push token and this becomes the current device.
     */
    public void register(final String token, final Response.Listener<DeviceRegistrationResponse> listener,
                         ApiCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("installationId", getInstallationId());
        body.put("deviceId", getDeviceId());
        body.put("token", token);
        body.put("deviceOS", "ANDROID");
        body.put("osVersion", Build.VERSION.RELEASE);
        body.put("deviceModel", Build.MODEL);
        body.put("appVersion", CalvaFenApplication.getInstance().getAppVersion());
        body.put("merchantID", context.getString(R.string.merchant_id));

        ApiClient.post(REGISTER_PATH, body, REGISTER_PATH, new Response.Listener<DeviceRegistrationResponse>() {
            @Override
            public void onResponse(DeviceRegistrationResponse response) {
                CalvaFenApplication.getPreferences().edit()
                        .putString(BuildEnvironment.KEY_PUSH_TOKEN, token)
                        .apply();
                current = DeviceInfo.this;
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        }, callback, DeviceRegistrationResponse.class, true, Optional.<String>absent());
    }
}
