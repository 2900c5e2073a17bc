/*
 * Click handler that records a promotion detail analytics event and then opens the promotion
 * detail screen, passing that promotion's JSON. Tracking runs before navigation starts.
 */
package com.calvafen.mobile.consumer.ui.helpers;

import android.app.Activity;
import android.view.View;

import com.calvafen.mobile.consumer.promotion.PromotionModel;
import com.calvafen.mobile.consumer.ui.promotion.PromotionDetailActivity;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsConstants;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsDispatcher;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;

public class PromotionDetailClickListener implements View.OnClickListener {
  private final PromotionModel promotionModel;
  private final Activity activity;
  private final AnalyticsDispatcher analyticsTracker;

  public PromotionDetailClickListener(Activity activity, AnalyticsDispatcher analyticsTracker, PromotionModel promotionModel) {
    this.promotionModel = promotionModel;
    this.activity = activity;
    this.analyticsTracker = analyticsTracker;
  }

  @Override
  public void onClick(View v) {
    // The event is tagged with source "LAYOUT", the PROMOTION category and the DETAIL action, and
    // is labelled with the model's tracking label and a value of 0.
    analyticsTracker.track(new AnalyticsEvent(
        "LAYOUT",
        EventCategory.PROMOTION,
        AnalyticsConstants.Action.DETAIL,
        promotionModel.getTrackingLabel(),
        0
    ));

    // The detail screen receives the promotion as its JSON text rather than as the model object,
    // so it must rebuild the promotion from that string.
    activity.startActivity(
        PromotionDetailActivity.createPromotionJsonIntent(activity, promotionModel.getJson().toString()));
  }
}
