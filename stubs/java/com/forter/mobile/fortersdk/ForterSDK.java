/*
 * Stand-in for the Forter Android SDK (com.forter.mobile.fortersdk). The real SDK is not served
 * by any package registry this project can use, so this plain replacement lets the app compile
 * and run. It sends nothing anywhere: the session's site id and the actions it is told of are
 * kept in memory ("ADD_TO_CART" or "ADD_TO_CART:item").
 */
package com.forter.mobile.fortersdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.forter.mobile.fortersdk.interfaces.IForterSDK;
import com.forter.mobile.fortersdk.models.ForterAccountIDType;
import com.forter.mobile.fortersdk.models.TrackType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands out the one session object of the process. */
public final class ForterSDK implements IForterSDK {
    private static final ForterSDK INSTANCE = new ForterSDK();

    /** Callbacks that do nothing, so registering them with an Application is harmless. */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };

    private final List<String> actions = new CopyOnWriteArrayList<>();
    private volatile String siteId;

    private ForterSDK() {
    }

    /** The actions tracked so far, oldest first. */
    public static List<String> getActions() {
        return INSTANCE.actions;
    }

    /** The site id of the last session started, or null. */
    public static String getSiteId() {
        return INSTANCE.siteId;
    }

    public static IForterSDK getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Application application, String siteId, String mobileUid) {
        this.siteId = siteId;
    }

    @Override
    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    @Override
    public void trackAction(TrackType type) {
        actions.add(type.name());
    }

    @Override
    public void trackAction(TrackType type, String value) {
        actions.add(type.name() + ":" + value);
    }

    @Override
    public void setAccountUID(ForterAccountIDType type, String accountId) {
    }
}
