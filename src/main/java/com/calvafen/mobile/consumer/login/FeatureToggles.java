package com.calvafen.mobile.consumer.login;

import android.text.TextUtils;

import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.util.DeviceInfo;

/**
 * Features that are switched on from outside the app: by the mobile config, or by the push
 * service handing the app a new token.
 */
public final class FeatureToggles {

    private FeatureToggles() {
    }

    /**
     * Registers a new push token with the backend; once accepted it becomes the device's token.
     */
    public static void updatePushToken(final String token) {
        new DeviceInfo(CalvaFenApplication.getInstance()).register(token,
                response -> DeviceTokenStore.setToken(token), new ApiCallback());
    }

    /**
     * The notify-me feature named by the config's "NotifyMeFeature" value; absent when the config
     * has none, which turns the notify-me subscriptions off.
     */
    public static Optional<String> getNotifyMeFeature() {
        MobileConfig config = MobileConfigManager.getInstance().getConfig();
        String feature = config == null ? null : config.getConfigJson().optString("NotifyMeFeature", "");
        return TextUtils.isEmpty(feature) ? Optional.<String>absent() : Optional.of(feature);
    }
}
