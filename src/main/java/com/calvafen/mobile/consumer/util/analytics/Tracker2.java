/*
 * Declares the set of tracking calls that AnalyticsDispatcher and the trackers it forwards to
 * share. Callers send screens, actions, events, product lists, orders and intents through it, and
 * flush pushes out pending data.
 */
package com.calvafen.mobile.consumer.util.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.util.analytics.tracker.TrackerManager;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public interface Tracker2 {
    /**
     * In AnalyticsDispatcher, this returns null until a started delegate exists.
     */
    TrackerManager getTracker();

    void trackActivity(Activity activity);
    void trackIntent(Context context, Intent intent);
    /**
     * AnalyticsDispatcher implements this by calling trackActionWithData with an empty map. During
     * replay, it is called with a null context.
     */
    void trackAction(Context context, String action);
    void trackActionWithData(Context context, String action, Map<Object, Object> data);
    /**
     * trackEvent has no data map, unlike trackEventWithData. Of the two, only trackEvent is queued
     * by AnalyticsDispatcher before a delegate exists.
     */
    void trackEvent(AnalyticsEvent event);
    void trackEventWithData(AnalyticsEvent event, Map<Object, Object> data);
    /**
     * The data map and both products are passed through unchanged. CartTracker passes null for
     * upgrade.
     */
    void trackProductEvent(AnalyticsEvent event, Map<Object, Object> data, Product2 product, Product2 upgrade);
    void trackProducts(List<Product2> products);
    void trackProductsFlagged(List<Product2> products, Boolean androidPay);
    void trackProductsWithContext(Map<Object, Object> data, List<Product2> products);
    /**
     * Money amounts are BigDecimal, and androidPay is a boxed Boolean.
     */
    void trackOrder(List<Product2> products, String orderId, BigDecimal total, BigDecimal tax, BigDecimal shipping, Boolean androidPay, CustomerAddressModel customerAddress, String shippingMethod);
    void trackScreen(Context context, String screenName);
    void startFraudSession(Context context, String siteId);
    void flush();
}
