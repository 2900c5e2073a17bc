/*
 * Binds every annotated view of a CheckoutTotalsView by resource id under a source view, reads the
 * free-shipping flag from resources, and later clears the view references. ButterKnife.bind(this)
 * in CheckoutTotalsView finds this class by its name. The constructor throws if any of the 23
 * views is missing or has the wrong type.
 */
package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colehaan.android.R;

public class CheckoutTotalsView_ViewBinding implements Unbinder {
  private CheckoutTotalsView target;

  /**
   * The target is kept so that unbind clears the same instance's fields. Lookups start from
   * source, which for ButterKnife.bind(this) is the CheckoutTotalsView itself.
   */
  public CheckoutTotalsView_ViewBinding(CheckoutTotalsView target, View source) {
    this.target = target;

    // Each string names the field in the error raised when its view is absent; a layout without
    // products_total fails with a message naming productsTotal.
    target.productsTotal = Utils.findRequiredViewAsType(source, R.id.products_total, "field 'productsTotal'", TextView.class);
    target.discountTotalView = Utils.findRequiredViewAsType(source, R.id.discounts_total, "field 'discountTotalView'", TextView.class);
    // Sections and containers are looked up without a type check because their fields are plain
    // View.
    target.discountTotalSectionView = Utils.findRequiredView(source, R.id.discounts_section, "field 'discountTotalSectionView'");
    target.couponWarningImage = Utils.findRequiredViewAsType(source, R.id.coupon_warning_image, "field 'couponWarningImage'", ImageView.class);
    target.shippingContainer = Utils.findRequiredView(source, R.id.shipping_container, "field 'shippingContainer'");
    target.shippingTotal = Utils.findRequiredViewAsType(source, R.id.shipping_total, "field 'shippingTotal'", TextView.class);
    target.taxTotal = Utils.findRequiredViewAsType(source, R.id.tax_total, "field 'taxTotal'", TextView.class);
    target.taxContainer = Utils.findRequiredView(source, R.id.tax_container, "field 'taxContainer'");
    target.grandTotal = Utils.findRequiredViewAsType(source, R.id.grand_total, "field 'grandTotal'", TextView.class);
    target.giftTotal = Utils.findRequiredViewAsType(source, R.id.gift_card_total, "field 'giftTotal'", TextView.class);
    target.rewardTotal = Utils.findRequiredViewAsType(source, R.id.rewards_total, "field 'rewardTotal'", TextView.class);
    target.giftTotalView = Utils.findRequiredView(source, R.id.gift_section, "field 'giftTotalView'");
    target.rewardView = Utils.findRequiredView(source, R.id.rewards_section, "field 'rewardView'");
    target.rewardLabel = Utils.findRequiredViewAsType(source, R.id.rewards_label, "field 'rewardLabel'", TextView.class);
    target.giftWrapContainer = Utils.findRequiredView(source, R.id.gift_wrap_total_container, "field 'giftWrapContainer'");
    target.giftWrapTextview = Utils.findRequiredViewAsType(source, R.id.giftwrap_total, "field 'giftWrapTextview'", TextView.class);
    target.cashRewardsSection = Utils.findRequiredView(source, R.id.cash_rewards_section, "field 'cashRewardsSection'");
    target.cashRewardsTotalTV = Utils.findRequiredViewAsType(source, R.id.cash_rewards_total, "field 'cashRewardsTotalTV'", TextView.class);
    target.parentPlaceOrderScreenContainer = Utils.findRequiredView(source, R.id.placeorder_screenonly, "field 'parentPlaceOrderScreenContainer'");
    target.dueTodayContainer = Utils.findRequiredView(source, R.id.due_today_container, "field 'dueTodayContainer'");
    target.dueTodayLabel = Utils.findRequiredView(source, R.id.due_today_label, "field 'dueTodayLabel'");
    target.dueTodayValue = Utils.findRequiredViewAsType(source, R.id.due_today, "field 'dueTodayValue'", TextView.class);
    target.codDisclaimerTV = Utils.findRequiredViewAsType(source, R.id.cod_disclaimer, "field 'codDisclaimerTV'", TextView.class);

    // The flag is read through the source view's context resources, so it follows whatever
    // resource qualifiers apply to that context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.hasFreeShippingValue = res.getBoolean(R.bool.hasShippingFreeValue);
  }

  @Override
  public void unbind() {
    CheckoutTotalsView target = this.target;
    // Nulling target before clearing the fields makes a second unbind fail at this check instead
    // of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; hasFreeShippingValue is a primitive and keeps its value.
    target.productsTotal = null;
    target.discountTotalView = null;
    target.discountTotalSectionView = null;
    target.couponWarningImage = null;
    target.shippingContainer = null;
    target.shippingTotal = null;
    target.taxTotal = null;
    target.taxContainer = null;
    target.grandTotal = null;
    target.giftTotal = null;
    target.rewardTotal = null;
    target.giftTotalView = null;
    target.rewardView = null;
    target.rewardLabel = null;
    target.giftWrapContainer = null;
    target.giftWrapTextview = null;
    target.cashRewardsSection = null;
    target.cashRewardsTotalTV = null;
    target.parentPlaceOrderScreenContainer = null;
    target.dueTodayContainer = null;
    target.dueTodayLabel = null;
    target.dueTodayValue = null;
    target.codDisclaimerTV = null;
  }
}
