/*
 * Connects PlaceOrderActivity's view fields to views found by id under a source view, hooks three
 * click handlers (cash rewards, PayPal bar, installments) and copies two boolean resources into
 * the activity; unbind reverses the view bindings and listeners. Every lookup is required, so a
 * layout lacking any id throws while the binding is built. Each view that is both a field and a
 * click target is looked up once into a shared local and stored twice: in the activity field and
 * in a private field here that unbind uses to detach its listener.
 */
package com.calvafen.mobile.consumer.ui.checkout;

import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.views.AddressSelectorView;
import com.calvafen.mobile.consumer.views.CheckoutTotalsView;
import com.calvafen.mobile.consumer.views.NetworkImageView;
import com.calvafen.mobile.consumer.views.PaymentOptionSelectorView;
import com.calvafen.mobile.consumer.views.placeorder.CashRewardsView;
import com.calvafen.mobile.consumer.views.placeorder.InstallmentsPayView;
import com.calvafen.mobile.consumer.views.placeorder.ShippingView;

/**
 * @noinspection ALL
 */
public class PlaceOrderActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; null marks the bindings as already cleared.
   */
  private PlaceOrderActivity target;

  /**
   * The same views as cashRewardsView, paypalBottomBar and installmentsView, kept here so unbind
   * can still reach them after the activity's fields are nulled.
   */
  private View cashRewardsContainer;
  private View paypalBottomBarContainer;
  private View installmentsContainer;

  public PlaceOrderActivity_ViewBinding(PlaceOrderActivity target, View source) {
    this.target = target;

    target.shippingView = Utils.findRequiredViewAsType(source, R.id.shipping_view, "field 'shippingView'", ShippingView.class);
    // Scratch reference reused for the three views that are also click targets.
    View view;
    // A plain lookup followed by castView checks the type as a separate step; the combined
    // description makes a missing-view error name both the field and the handler method.
    view = Utils.findRequiredView(source, R.id.cashrewards_view, "field 'cashRewardsView' and method 'cashRewardsOnClick'");
    target.cashRewardsView = Utils.castView(view, R.id.cashrewards_view, "field 'cashRewardsView'", CashRewardsView.class);
    cashRewardsContainer = view;
    // Debouncing listener: a rapid second tap is ignored. It calls through the captured
    // constructor parameter, not the field.
    cashRewardsContainer.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cashRewardsOnClick();
      }
    });
    target.checkoutTotalsView = Utils.findRequiredViewAsType(source, R.id.totals_view, "field 'checkoutTotalsView'", CheckoutTotalsView.class);
    target.giftCardView = Utils.findRequiredViewAsType(source, R.id.gift_card_view, "field 'giftCardView'", CardView.class);
    target.rewardsHeader = Utils.findRequiredViewAsType(source, R.id.rewards_header, "field 'rewardsHeader'", TextView.class);
    target.rewardCardView = Utils.findRequiredViewAsType(source, R.id.reward_card_view, "field 'rewardCardView'", CardView.class);
    target.rewardInlineCardView = Utils.findRequiredViewAsType(source, R.id.reward_card_inline_view, "field 'rewardInlineCardView'", CardView.class);
    target.productsLayout = Utils.findRequiredViewAsType(source, R.id.order_list, "field 'productsLayout'", LinearLayout.class);
    target.giftCardsLayout = Utils.findRequiredViewAsType(source, R.id.gift_card_list, "field 'giftCardsLayout'", LinearLayout.class);
    target.billingAddressSelectorView = Utils.findRequiredViewAsType(source, R.id.billing_address_selector, "field 'billingAddressSelectorView'", AddressSelectorView.class);
    target.paymentOptionSelectorView = Utils.findRequiredViewAsType(source, R.id.payment_options_selector, "field 'paymentOptionSelectorView'", PaymentOptionSelectorView.class);
    target.shippingMethodClickableArea = Utils.findRequiredView(source, R.id.shipping_method_clickable_area, "field 'shippingMethodClickableArea'");
    target.giftWrapContainer = Utils.findRequiredView(source, R.id.gift_wrap_total_container, "field 'giftWrapContainer'");
    target.giftWrapTextview = Utils.findRequiredViewAsType(source, R.id.giftwrap_total, "field 'giftWrapTextview'", TextView.class);
    target.numberRewardsTextView = Utils.findRequiredViewAsType(source, R.id.checkout_number_rewards, "field 'numberRewardsTextView'", TextView.class);
    target.totalRewardsTextView = Utils.findRequiredViewAsType(source, R.id.checkout_total_rewards, "field 'totalRewardsTextView'", TextView.class);
    target.rewardsDetailContainer = Utils.findRequiredView(source, R.id.checkout_reward_detail_container, "field 'rewardsDetailContainer'");
    target.billingAddressLayout = Utils.findRequiredViewAsType(source, R.id.billing_address_clickable_area, "field 'billingAddressLayout'", RelativeLayout.class);
    target.rewardsDisclaimerTextView = Utils.findRequiredViewAsType(source, R.id.rewards_disclaimer, "field 'rewardsDisclaimerTextView'", TextView.class);
    // paypalBottomBar is stored as a plain View, so no castView step is needed before reusing the
    // same reference as the click container.
    view = Utils.findRequiredView(source, R.id.paypal_bottom_bar, "field 'paypalBottomBar' and method 'onClickPaypal'");
    target.paypalBottomBar = view;
    paypalBottomBarContainer = view;
    paypalBottomBarContainer.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPaypal();
      }
    });
    // bottom_bar is bound to submitOrderButton with no click handler attached here.
    target.submitOrderButton = Utils.findRequiredView(source, R.id.bottom_bar, "field 'submitOrderButton'");
    target.paypalImageView = Utils.findRequiredViewAsType(source, R.id.paypal_logo, "field 'paypalImageView'", NetworkImageView.class);
    target.threeDsWebView = Utils.findRequiredViewAsType(source, R.id.three_ds_webview, "field 'threeDsWebView'", WebView.class);
    target.paymentContainerNoCOD = Utils.findRequiredView(source, R.id.payment_option_container_no_cod, "field 'paymentContainerNoCOD'");
    target.paymentContainerCOD = Utils.findRequiredView(source, R.id.payment_option_container_with_cod, "field 'paymentContainerCOD'");
    target.paymentCodDetails = Utils.findRequiredViewAsType(source, R.id.payment_method_cod_details, "field 'paymentCodDetails'", TextView.class);
    target.rewardsWithPointsLayout = Utils.findRequiredViewAsType(source, R.id.rewards_with_points_container, "field 'rewardsWithPointsLayout'", LinearLayout.class);
    target.rewardsChevronImageView = Utils.findRequiredViewAsType(source, R.id.reward_option_right_chevron, "field 'rewardsChevronImageView'", ImageView.class);
    target.rewardWithPointsEditText = Utils.findRequiredViewAsType(source, R.id.rewards_with_points, "field 'rewardWithPointsEditText'", EditText.class);
    target.rewardWithPointsApply = Utils.findRequiredViewAsType(source, R.id.rewards_with_points_apply, "field 'rewardWithPointsApply'", TextView.class);
    target.datePickerView = Utils.findRequiredView(source, R.id.checkout_date_picker, "field 'datePickerView'");
    target.datePickerDetails = Utils.findRequiredViewAsType(source, R.id.checkout_date_picker_details, "field 'datePickerDetails'", TextView.class);
    // Same pattern as cash rewards: one lookup, a type-checked cast for the field, and the raw
    // view kept for its listener.
    view = Utils.findRequiredView(source, R.id.installments_cta, "field 'installmentsView' and method 'installmentsOnClick'");
    target.installmentsView = Utils.castView(view, R.id.installments_cta, "field 'installmentsView'", InstallmentsPayView.class);
    installmentsContainer = view;
    installmentsContainer.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.installmentsOnClick();
      }
    });

    // Read once at bind time; these are plain booleans, so unbind does not reset them.
    Resources res = source.getContext().getResources();
    target.showAppliedRewards = res.getBoolean(R.bool.showAppliedRewards);
    target.needStoreIdForSearch = res.getBoolean(R.bool.needsStoreIdForSearch);
  }

  @Override
  public void unbind() {
    PlaceOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind throws above instead of nulling the fields twice.
    this.target = null;

    // Only view fields are nulled here; showAppliedRewards and needStoreIdForSearch keep their
    // values.
    target.shippingView = null;
    target.cashRewardsView = null;
    target.checkoutTotalsView = null;
    target.giftCardView = null;
    target.rewardsHeader = null;
    target.rewardCardView = null;
    target.rewardInlineCardView = null;
    target.productsLayout = null;
    target.giftCardsLayout = null;
    target.billingAddressSelectorView = null;
    target.paymentOptionSelectorView = null;
    target.shippingMethodClickableArea = null;
    target.giftWrapContainer = null;
    target.giftWrapTextview = null;
    target.numberRewardsTextView = null;
    target.totalRewardsTextView = null;
    target.rewardsDetailContainer = null;
    target.billingAddressLayout = null;
    target.rewardsDisclaimerTextView = null;
    target.paypalBottomBar = null;
    target.submitOrderButton = null;
    target.paypalImageView = null;
    target.threeDsWebView = null;
    target.paymentContainerNoCOD = null;
    target.paymentContainerCOD = null;
    target.paymentCodDetails = null;
    target.rewardsWithPointsLayout = null;
    target.rewardsChevronImageView = null;
    target.rewardWithPointsEditText = null;
    target.rewardWithPointsApply = null;
    target.datePickerView = null;
    target.datePickerDetails = null;
    target.installmentsView = null;

    // The listeners are detached through this class's own references, because the activity's
    // matching fields were nulled above. Removing them also drops the activity reference each
    // listener captured.
    cashRewardsContainer.setOnClickListener(null);
    cashRewardsContainer = null;
    paypalBottomBarContainer.setOnClickListener(null);
    paypalBottomBarContainer = null;
    installmentsContainer.setOnClickListener(null);
    installmentsContainer = null;
  }
}
