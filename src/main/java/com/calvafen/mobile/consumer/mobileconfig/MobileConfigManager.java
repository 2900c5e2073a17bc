package com.calvafen.mobile.consumer.mobileconfig;

import android.content.Intent;
import android.os.SystemClock;

import com.android.volley.Response;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.ui.misc.ForcedUpdateActivity;
import com.calvafen.mobile.consumer.v2.providers.AppComponent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the app's mobile config. Until one is downloaded (fetchConfig) or arrives with a login
 * (update), getConfig answers with a default config built from an empty document, so every
 * setting has its built-in fallback and getConfig is never null. The several style accessors
 * hand out the one ViewStyler that applies the current config to views.
 */
public class MobileConfigManager {
    static final String CONFIG_PATH = "v1/mobileconfig";
    /**
     * The backend refuses the config to an app version too old to run (HTTP 426) with this code.
     */
    static final String UPDATE_REQUIRED = "UPDATE_REQUIRED";

    private static MobileConfigManager instance;

    private volatile MobileConfig config;
    private volatile boolean configLoaded = false;
    private volatile long loadedAt;

    private final ViewStyler viewStyler = new ViewStyler(this);
    private final ScreenTracker screenTracker = new ScreenTracker();

    private MobileConfigManager() {
    }

    public static synchronized MobileConfigManager getInstance() {
        if (instance == null) {
            instance = new MobileConfigManager();
        }
        return instance;
    }

    /**
     * Downloads the config for this merchant. On success it becomes the current config, and is
     * applied to the app, before the listener hears of it; on error the current config stays. When
     * the backend answers that this app version must be updated, the forced-update screen
     * replaces every other screen instead.
     */
    public void fetchConfig(final Response.Listener<JSONObject> listener, final ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("merchantID", CalvaFenApplication.getInstance().merchantId);
        ApiClient.createRequest(CONFIG_PATH, false, params, CONFIG_PATH,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        update(response);
                        CalvaFenApplication.getInstance().applyMobileConfig(config);
                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }
                }, new ApiCallback() {
                    @Override
                    public void onError(ApiError error) {
                        if (UPDATE_REQUIRED.equals(error.getCode())) {
                            CalvaFenApplication app = CalvaFenApplication.getInstance();
                            app.startActivity(new Intent(app, ForcedUpdateActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        } else if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    }
                });
    }

    /**
     * Replaces the current config with the given document.
     */
    public void update(JSONObject json) {
        config = new MobileConfig(json);
        configLoaded = true;
        loadedAt = SystemClock.elapsedRealtime();
    }

    /**
     * True while the config that came from the backend is fresh: younger than its
     * UpdateTimeSeconds. A start then keeps it instead of downloading it again.
     */
    public boolean isConfigLoaded() {
        return configLoaded
                && SystemClock.elapsedRealtime() - loadedAt < getConfig().getUpdateTimeSeconds() * 1000;
    }

    /**
     * True while the built-in default config is in use.
     */
    public boolean isUsingDefaultConfig() {
        return !configLoaded;
    }

    public MobileConfig getConfig() {
        MobileConfig current = config;
        if (current == null) {
            synchronized (this) {
                if (config == null) {
                    config = new MobileConfig(new JSONObject());
                }
                current = config;
            }
        }
        return current;
    }

    public MobileConfig getMobileConfig() {
        return getConfig();
    }

    public MobileConfig getAppConfig() {
        return getConfig();
    }

    /**
     * The colour of text on the action bar, such as the search field's.
     */
    public int getTextColor() {
        return getConfig().getActionBarTextColor();
    }

    public boolean isGeofencingEnabled() {
        return getConfig().hasGeofencing();
    }

    /**
     * The application's injector, for views that inject themselves.
     */
    public AppComponent getComponent() {
        return CalvaFenApplication.getComponent();
    }

    public ScreenTracker getScreenTracker() {
        return screenTracker;
    }

    public ViewStyler getThemeManager() {
        return viewStyler;
    }

    public ViewStyler getStyler() {
        return viewStyler;
    }

    public ViewStyler getViewDecorator() {
        return viewStyler;
    }

    public ViewStyler getRenderer() {
        return viewStyler;
    }

    public ViewStyler getViewCustomizer() {
        return viewStyler;
    }

    public ViewStyler getStyleApplier() {
        return viewStyler;
    }

    public ViewStyler getViewStyler() {
        return viewStyler;
    }

    public ViewStyler getStyleManager() {
        return viewStyler;
    }
}
