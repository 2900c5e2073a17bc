/*
 * Implements Tracker2 as a front that forwards each call to an AnalyticsTracker once that tracker
 * reports tracking as started. Until then, trackActionWithData and trackEvent store action names
 * and events in the application's pendingActions and pendingEvents lists, and initDelegate replays
 * and clears them once a started tracker is found. Every other tracking call is dropped while
 * there is no delegate. The extra overloads at the end are aliases onto the interface methods, so
 * each one inherits its target's queue-or-drop behavior.
 */
package com.calvafen.mobile.consumer.util.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.util.DebugLog;
import com.calvafen.mobile.consumer.util.analytics.tracker.TrackerManager;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class AnalyticsDispatcher implements Tracker2 {
    private final String trackingId;
    /**
     * Stays null until initDelegate finds a started tracker.
     */
    private Tracker2 delegate = null;

    public AnalyticsDispatcher(String trackingId) {
        this.trackingId = trackingId;
        initDelegate();
    }

    public static String formatProductString(String productID, int quantity, double price) {
        // The output has the form ";id;qty;price".
        return ";" + productID + ";" + quantity + ";" + AnalyticsTracker.formatDecimal(BigDecimal.valueOf(price), 2);
    }

    /**
     * Every call builds a new AnalyticsTracker. If the new tracker has not started, any earlier
     * delegate is kept and the queues are untouched, so calling this again later retries the
     * setup.
     */
    public void initDelegate() {
        AnalyticsTracker tracker = new AnalyticsTracker(trackingId);
        if (tracker.isTrackingStarted()) {
            delegate = tracker;
            replayPending();
        }
    }

    @Nullable
    @Override
    public TrackerManager getTracker() {
        // Returns null while no delegate exists.
        return delegate != null ? delegate.getTracker() : null;
    }

    @Override
    public void trackAction(Context context, String action) {
        // Sending an empty map routes plain actions through trackActionWithData, so they are
        // logged and queued in the same way.
        trackActionWithData(context, action, new HashMap<>());
    }

    @Override
    public void trackActionWithData(Context context, String action, Map<Object, Object> data) {
        // The action is logged whether or not a delegate exists. Only the action name is queued;
        // the data map and context are lost for calls made before a delegate exists.
        DebugLog.log(action);
        if (delegate != null) {
            delegate.trackActionWithData(context, action, data);
        } else {
            CalvaFenApplication.getInstance().pendingActions.add(action);
        }
    }

    @Override
    public void trackEvent(AnalyticsEvent event) {
        if (delegate != null) {
            delegate.trackEvent(event);
        } else {
            // Besides trackActionWithData, this is the only method that queues. Calls to the
            // methods below made before a delegate exists are lost.
            CalvaFenApplication.getInstance().pendingEvents.add(event);
        }
    }

    @Override
    public void trackEventWithData(AnalyticsEvent event, Map<Object, Object> data) {
        if (delegate != null) {
            delegate.trackEventWithData(event, data);
        }
    }

    @Override
    public void trackProductEvent(AnalyticsEvent event,
                                                Map<Object, Object> data,
                                                Product2 product,
                                                Product2 upgrade) {
        if (delegate != null) {
            delegate.trackProductEvent(event, data, product, upgrade);
        }
    }

    @Override
    public void trackProducts(List<Product2> products) {
        if (delegate != null) {
            delegate.trackProducts(products);
        }
    }

    @Override
    public void trackProductsFlagged(List<Product2> products, Boolean androidPay) {
        if (delegate != null) {
            delegate.trackProductsFlagged(products, androidPay);
        }
    }

    @Override
    public void trackProductsWithContext(Map<Object, Object> data, List<Product2> products) {
        if (delegate != null) {
            delegate.trackProductsWithContext(data, products);
        }
    }

    @Override
    public void trackOrder(List<Product2> products, String orderId, BigDecimal total, BigDecimal tax, BigDecimal shipping, Boolean androidPay, CustomerAddressModel customerAddress, String shippingMethod) {
        if (delegate != null) {
            delegate.trackOrder(products, orderId, total, tax, shipping, androidPay, customerAddress, shippingMethod);
        }
    }

    /**
     * Actions are replayed before events, so the original order between an action and an event is
     * not kept. Each replayed action is sent with a null context and no data.
     */
    private void replayPending() {
        for (String action : CalvaFenApplication.getInstance().pendingActions) {
            delegate.trackAction(null, action);
        }

        for (AnalyticsEvent event : CalvaFenApplication.getInstance().pendingEvents) {
            delegate.trackEvent(event);
        }

        // Clearing after replay means a later successful initDelegate does not send the same items
        // twice.
        CalvaFenApplication.getInstance().pendingActions.clear();
        CalvaFenApplication.getInstance().pendingEvents.clear();
    }

    @Override
    public void trackActivity(Activity activity) {
        if (delegate != null) {
            delegate.trackActivity(activity);
        }
    }

    @Override
    public void flush() {
        if (delegate != null) {
            delegate.flush();
        }
    }

    @Override
    public void trackIntent(Context context, Intent intent) {
        if (delegate != null) {
            delegate.trackIntent(context, intent);
        }
    }

    @Override
    public void trackScreen(Context context, String screenName) {
        if (delegate != null) {
            delegate.trackScreen(context, screenName);
        }
    }

    @Override
    public void startFraudSession(Context context, String siteId) {
        if (delegate != null) {
            delegate.startFraudSession(context, siteId);
        }
    }

    /**
     * The custom trackers, which take the user id; null until a delegate exists.
     */
    @Nullable
    public TrackerManager getUserTracker() {
        return getTracker();
    }

    /**
     * track and logEvent end in trackEvent and therefore queue, while the overloads that take a
     * data map end in trackEventWithData and are dropped without a delegate.
     */
    public void track(AnalyticsEvent event) {
        trackEvent(event);
    }

    public void track(AnalyticsEvent event, Map<Object, Object> data) {
        trackEventWithData(event, data);
    }

    public void logEvent(AnalyticsEvent event) {
        trackEvent(event);
    }

    public void trackEvent(AnalyticsEvent event, Map<Object, Object> data) {
        trackEventWithData(event, data);
    }

    public void trackEvent(AnalyticsEvent event, Map<Object, Object> data, Product2 product, Product2 upgrade) {
        trackProductEvent(event, data, product, upgrade);
    }

    /**
     * A page view with its values.
     */
    public void trackPage(Context context, String pageName, Map<Object, Object> data) {
        // A page view is sent as an action named after the page, so before a delegate exists only
        // that name is queued.
        trackActionWithData(context, pageName, data);
    }

    public void trackPageView(Context context, String pageName, Map<Object, Object> data) {
        trackPage(context, pageName, data);
    }

    /**
     * A screen view without values.
     */
    public void trackScreenView(Context context, String screenName) {
        // Screen views go through trackAction, not trackScreen, so they are queued when no
        // delegate exists.
        trackAction(context, screenName);
    }
}
