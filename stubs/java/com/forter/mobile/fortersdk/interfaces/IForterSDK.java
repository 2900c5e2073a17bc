/*
 * Stand-in for the Forter Android SDK (com.forter.mobile.fortersdk). The real SDK is not served
 * by any package registry this project can use, so this plain replacement lets the app compile
 * and run. It holds only what the app's code calls.
 */
package com.forter.mobile.fortersdk.interfaces;

import android.app.Application;

import com.forter.mobile.fortersdk.models.ForterAccountIDType;
import com.forter.mobile.fortersdk.models.TrackType;

/** The calls the app makes on the fraud-detection session. */
public interface IForterSDK {
    void init(Application application, String siteId, String mobileUid);

    Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks();

    void trackAction(TrackType type);

    void trackAction(TrackType type, String value);

    void setAccountUID(ForterAccountIDType type, String accountId);
}
