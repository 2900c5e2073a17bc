package com.calvafen.mobile.consumer.login;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.CalvaFenApplication;

/**
 * Which backend environment the app talks to. A build may configure staging for the process
 * (QA builds do at start-up); the developer settings screen can override that with a stored
 * choice and token, which reset removes again.
 */
public final class BuildEnvironment {

    private static final String KEY_STAGING = "build_env_staging";
    private static final String KEY_TOKEN = "build_env_token";
    /**
     * Written by DeviceInfo once the backend has accepted the device's push token.
     */
    public static final String KEY_PUSH_TOKEN = "build_env_push_token";

    private static boolean configuredStaging = false;
    @SuppressWarnings("unused")
    private static String configuredToken = null;

    private BuildEnvironment() {
    }

    private static SharedPreferences prefs() {
        return CalvaFenApplication.getPreferences();
    }

    /**
     * Sets the environment of this build for the running process only; a stored choice from the
     * developer settings still wins.
     */
    public static void configure(boolean staging, String token) {
        configuredStaging = staging;
        configuredToken = token;
    }

    /**
     * Stores the developer's choice, which then holds across launches until reset.
     */
    public static void setEnvironment(boolean staging, String token) {
        prefs().edit()
                .putBoolean(KEY_STAGING, staging)
                .putString(KEY_TOKEN, token)
                .apply();
    }

    /**
     * Forgets the stored choice, going back to the environment the build configured.
     */
    public static void reset() {
        prefs().edit()
                .remove(KEY_STAGING)
                .remove(KEY_TOKEN)
                .apply();
    }

    public static boolean isStaging() {
        SharedPreferences preferences = prefs();
        if (preferences.contains(KEY_STAGING)) {
            return preferences.getBoolean(KEY_STAGING, false);
        }
        return configuredStaging;
    }

    public static boolean isStagingBuild() {
        return isStaging();
    }

    /**
     * A debuggable build.
     */
    public static boolean isDevBuild() {
        return (CalvaFenApplication.getInstance().getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The push token this device registered with the backend, absent before registration.
     */
    public static Optional<String> getPushToken() {
        String token = prefs().getString(KEY_PUSH_TOKEN, null);
        return TextUtils.isEmpty(token) ? Optional.<String>absent() : Optional.of(token);
    }
}
