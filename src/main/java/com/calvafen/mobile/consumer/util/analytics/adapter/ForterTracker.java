/*
 * Forwards selected analytics events to the Forter SDK. startSession must succeed first: it
 * initialises the SDK singleton, hooks the SDK's activity callbacks into the application and sets
 * the flag that trackEvent and setUserId check. Event names are turned into Forter track types
 * through the tables from EventMappings, and names with no entry are dropped.
 */
package com.calvafen.mobile.consumer.util.analytics.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.forter.mobile.fortersdk.ForterSDK;
import com.forter.mobile.fortersdk.interfaces.IForterSDK;
import com.forter.mobile.fortersdk.models.ForterAccountIDType;
import com.forter.mobile.fortersdk.models.TrackType;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.util.DeviceIdUtil;
import com.calvafen.mobile.consumer.util.analytics.event.AttributeKey;
import com.calvafen.mobile.consumer.util.analytics.tracker.Tracker2;

import java.util.Map;

public class ForterTracker implements Tracker2 {
    private final Map<String, TrackType> eventActions;
    private final Map<AttributeKey, String> attributeKeys;

    private boolean started;

    public ForterTracker() {
        started = false;
        eventActions = EventMappings.buildEventActions();
        attributeKeys = EventMappings.buildAttributeKeys();
    }

    @Override
    public Tracker2 init(final Context context, final String accountName, final boolean debug) {
        return startSession(context, accountName, debug);
    }

    public ForterTracker startSession(final Context context, final String accountName, final boolean debug) {
        // With a null context, an empty account name or no device id, nothing is initialised and
        // started stays false, so every later call is ignored. The context is only null-checked;
        // the SDK is given the application instance.
        if (context != null && !TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(DeviceIdUtil.getDeviceId())) {
            started = true;

            // build and start session
            final IForterSDK sessionBuilder = ForterSDK.getInstance();
            sessionBuilder.init(CalvaFenApplication.getInstance(), accountName, DeviceIdUtil.getDeviceId());
            CalvaFenApplication.getInstance().registerActivityLifecycleCallbacks(sessionBuilder.getActivityLifecycleCallbacks());
            sessionBuilder.trackAction(TrackType.APP_ACTIVE);
        }

        return this;
    }

    @Override
    public void trackEvent(String eventName, Map<AttributeKey, String> attributeMap) {
        if (!started || TextUtils.isEmpty(eventName)
                || eventActions.get(eventName) == null) {
            return;
        }

        // One action is sent for each attribute whose key is in attributeKeys. Its value becomes
        // the item, and no item is sent if the value is empty. Other keys are skipped, so a map
        // holding only unlisted keys sends nothing. For example trackEvent("scAdd", {PRODUCT_ID:
        // "123"}) sends ADD_TO_CART with "123".
        if (attributeMap != null && !attributeMap.isEmpty()) {
            for (Map.Entry<AttributeKey, String> entry : attributeMap.entrySet()) {
                if (attributeKeys.containsKey(entry.getKey())) {
                    final String item = entry.getValue();

                    if (TextUtils.isEmpty(item)) {
                        ForterSDK.getInstance().trackAction(eventActions.get(eventName));
                    } else {
                        ForterSDK.getInstance().trackAction(eventActions.get(eventName), item);
                    }
                }
            }
        } else {
            // A null or empty attribute map sends the action once, with no item.
            ForterSDK.getInstance().trackAction(eventActions.get(eventName));
        }
    }

    @Override
    public void trackScreen(String screenName, Map<AttributeKey, String> attributeMap) {
        // no-op
    }

    @Override
    public void setUserId(String userId) {
        if (!started) {
            return;
        }

        ForterSDK.getInstance().setAccountUID(ForterAccountIDType.MERCHANT_ACCOUNT_ID, userId);
    }
}
