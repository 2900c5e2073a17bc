/*
 * Click handler that optionally records an analytics event through the application's dispatcher
 * and then starts the activity the deep link resolves to, using the stored context.
 */
package com.calvafen.mobile.consumer.ui.helpers;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.deeplink.DeepLink;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;

/**
 * On click, records the given analytics event (if any) and opens the deep link's screen.
 */
public class DeepLinkClickListener implements View.OnClickListener {
    private final Context context;
    private final DeepLink deepLink;
    private final AnalyticsEvent analyticsEvent;

    public DeepLinkClickListener(Context context, DeepLink deepLink, AnalyticsEvent analyticsEvent) {
        this.context = context;
        this.deepLink = deepLink;
        this.analyticsEvent = analyticsEvent;
    }

    @Override
    public void onClick(View v) {
        // A null event skips tracking; the navigation still happens.
        if (analyticsEvent != null) {
            CalvaFenApplication.getInstance().getAnalyticsDispatcher().trackEvent(analyticsEvent);
        }

        // The intent is built on each click from the stored context, which also starts it.
        Intent intent = deepLink.toIntent(context);
        context.startActivity(intent);
    }
}
