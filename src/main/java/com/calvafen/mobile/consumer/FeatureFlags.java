package com.calvafen.mobile.consumer;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Patterns;

import com.colehaan.android.R;

import java.util.Map;

/**
 * Per-device flags and values kept in the application's preferences. A flag that was never
 * stored reads as the merchant's setting (its bool resource) where it has one, else as off, and a
 * value as "" (MERCHANT_ID as the merchant id resource). The saved
 * login (email, password and token) lives here too, under the "myproperty" keys that LoginHelper
 * writes.
 */
public final class FeatureFlags {

    public static final String KEY_LOGIN_ID = "myproperty1";
    public static final String KEY_SAVED_PASSWORD = "myproperty3";
    public static final String KEY_SAVED_TOKEN = "myproperty4";

    /**
     * Switches of optional features, with their values when never set: payments through
     * Braintree, direct card payment, Google Pay and the Google Pay payments client, and device
     * profiling are off; page-view tracking, the product API and variant selection are on.
     */
    private static final String KEY_BRAINTREE = "braintree_enabled";
    private static final String KEY_DIRECT_PAYMENT = "direct_payment_enabled";
    private static final String KEY_GOOGLE_PAY = "google_pay_enabled";
    private static final String KEY_PAYMENTS_CLIENT = "payments_client_enabled";
    private static final String KEY_PROFILING = "profiling_enabled";
    private static final String KEY_PAGE_VIEW_TRACKING = "page_view_tracking_enabled";
    private static final String KEY_PRODUCT_API = "product_api_enabled";
    private static final String KEY_VARIANT_SELECTION = "variant_selection_enabled";

    public enum FeatureFlag {
        HAS_ADOBE_ANALYTICS,
        HAS_FIREBASE_ANALYTICS,
        HAS_TEALIUM_ANALYTICS,
        REPORT_ADOBE_LIFECYCYLE_EVENTS,
        HAS_LOGIN_VIDEO,
        HAS_MERCHANT_LOGIN,
        HAS_TOP_MENU_BAR_IN_LAYOUT,
        HAS_USER_ID,
        IS_FINGERPRINT_ENROLLED,
        USE_LOYALTY_ID_AS_LOGIN,
        LOYALTY_ID,
        MERCHANT_ID,
        YOUR_STORE_FOR_SEARCH
    }

    /**
     * Older spellings of the flag names; each constant is the same flag as in FeatureFlag.
     */
    public static final class Key {
        public static final FeatureFlag LOYALTY_ID = FeatureFlag.LOYALTY_ID;

        private Key() {
        }
    }

    public static final class Flag {
        public static final FeatureFlag LOYALTY_ID = FeatureFlag.LOYALTY_ID;

        private Flag() {
        }
    }

    private FeatureFlags() {
    }

    private static SharedPreferences prefs() {
        return CalvaFenApplication.getPreferences();
    }

    public static boolean isEnabled(FeatureFlag flag) {
        return prefs().getBoolean(flag.name(), merchantSetting(flag));
    }

    /**
     * The merchant's switches that the app reads and never stores.
     */
    private static boolean merchantSetting(FeatureFlag flag) {
        switch (flag) {
            case HAS_MERCHANT_LOGIN:
                return CalvaFenApplication.getInstance().getResources().getBoolean(R.bool.hasMerchantLogin);
            case HAS_LOGIN_VIDEO:
                return CalvaFenApplication.getInstance().getResources().getBoolean(R.bool.hasLoginVideo);
            case HAS_USER_ID:
                return CalvaFenApplication.getInstance().getResources().getBoolean(R.bool.hasUserId);
            case USE_LOYALTY_ID_AS_LOGIN:
                return CalvaFenApplication.getInstance().getResources().getBoolean(R.bool.useLoyaltyIdAsLogin);
            case HAS_TOP_MENU_BAR_IN_LAYOUT:
                return CalvaFenApplication.getInstance().getResources().getBoolean(R.bool.hasTopMenuBarInLayout);
            default:
                return false;
        }
    }

    public static void setFlag(FeatureFlag flag, boolean enabled) {
        prefs().edit().putBoolean(flag.name(), enabled).apply();
    }

    /**
     * True when at least one flag is switched on in storage (not by its default).
     */
    public static boolean hasActiveFlags() {
        Map<String, ?> stored = prefs().getAll();
        for (FeatureFlag flag : FeatureFlag.values()) {
            if (Boolean.TRUE.equals(stored.get(flag.name()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Never null: a value that was never stored reads as "", except MERCHANT_ID, which falls back
     * to the merchant id resource.
     */
    public static String getString(FeatureFlag flag) {
        String value = prefs().getString(flag.name(), null);
        if (value == null && flag == FeatureFlag.MERCHANT_ID) {
            value = CalvaFenApplication.getInstance().getString(R.string.merchant_id);
        }
        return value == null ? "" : value;
    }

    public static String getValue(FeatureFlag flag) {
        return getString(flag);
    }

    public static String getFlagValue(FeatureFlag flag) {
        return getString(flag);
    }

    public static void putString(FeatureFlag flag, String value) {
        putString(flag.name(), value);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static String getValue(String key) {
        return getString(key);
    }

    /**
     * A null value removes the key.
     */
    public static void putString(String key, String value) {
        if (value == null) {
            remove(key);
        } else {
            prefs().edit().putString(key, value).apply();
        }
    }

    public static void putValue(String key, String value) {
        putString(key, value);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * The email or user id of the saved login; "" when none is saved.
     */
    public static String getLoginId() {
        return getString(KEY_LOGIN_ID);
    }

    /**
     * The saved password in clear, as a login sends it: LoginHelper.storeCredentials keeps it
     * encrypted. "" when none is saved or it can no longer be decrypted.
     */
    public static String getSavedPassword() {
        String saved = getString(KEY_SAVED_PASSWORD);
        if (TextUtils.isEmpty(saved)) {
            return "";
        }
        try {
            return CalvaFenApplication.getInstance().getEncryptor().decrypt(saved);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSavedToken() {
        return getString(KEY_SAVED_TOKEN);
    }

    /**
     * Turns fingerprint login off; the saved login itself stays.
     */
    public static void disableFingerprint() {
        setFlag(FeatureFlag.IS_FINGERPRINT_ENROLLED, false);
    }

    /**
     * Forgets everything tied to the signed-out user: the saved login, the fingerprint enrolment
     * and the loyalty id. Device settings such as the chosen store stay.
     */
    public static void clearUserValues() {
        prefs().edit()
                .remove(KEY_LOGIN_ID)
                .remove(KEY_SAVED_PASSWORD)
                .remove(KEY_SAVED_TOKEN)
                .remove(FeatureFlag.IS_FINGERPRINT_ENROLLED.name())
                .remove(FeatureFlag.LOYALTY_ID.name())
                .apply();
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isBraintreeEnabled() {
        return prefs().getBoolean(KEY_BRAINTREE, false);
    }

    public static boolean isDirectPaymentEnabled() {
        return prefs().getBoolean(KEY_DIRECT_PAYMENT, false);
    }

    public static boolean isGooglePayEnabled() {
        return prefs().getBoolean(KEY_GOOGLE_PAY, false);
    }

    public static boolean isPaymentsClientEnabled() {
        return prefs().getBoolean(KEY_PAYMENTS_CLIENT, false);
    }

    public static boolean isProfilingEnabled() {
        return prefs().getBoolean(KEY_PROFILING, false);
    }

    public static boolean isPageViewTrackingEnabled() {
        return prefs().getBoolean(KEY_PAGE_VIEW_TRACKING, true);
    }

    public static boolean isProductApiEnabled() {
        return prefs().getBoolean(KEY_PRODUCT_API, true);
    }

    public static boolean isVariantSelectionEnabled() {
        return prefs().getBoolean(KEY_VARIANT_SELECTION, true);
    }
}
