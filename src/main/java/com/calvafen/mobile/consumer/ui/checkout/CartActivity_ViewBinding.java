/*
 * Binds CartActivity's view fields to views looked up by id under a source view, reads one boolean
 * resource into the activity, and clears the view fields again in unbind. The constructor does
 * every lookup at once, so a layout missing any of these ids fails while the binding is built,
 * with the quoted field name in the error. unbind works once: it nulls target, and a second call
 * finds null and throws.
 */
package com.calvafen.mobile.consumer.ui.checkout;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.views.CheckoutTotalsView;
import com.calvafen.mobile.consumer.views.NetworkImageView;

/**
 * @noinspection ALL
 */
public class CartActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses the null value to detect a
   * repeat call.
   */
  private CartActivity target;

  public CartActivity_ViewBinding(CartActivity target, View source) {
    this.target = target;

    target.productList = Utils.findRequiredViewAsType(source, R.id.order_list, "field 'productList'", LinearLayout.class);
    target.promotionsListView = Utils.findRequiredViewAsType(source, R.id.promotions_list, "field 'promotionsListView'", LinearLayout.class);
    // btnCheckout, cartBanner and couponContainerView are fetched as plain Views, with no class
    // check, unlike the AsType lookups, which verify and cast the type.
    target.btnCheckout = Utils.findRequiredView(source, R.id.checkout_button, "field 'btnCheckout'");
    target.cartBanner = Utils.findRequiredView(source, R.id.cart_banner_clickable_area, "field 'cartBanner'");
    target.checkoutTotalsView = Utils.findRequiredViewAsType(source, R.id.totals_view, "field 'checkoutTotalsView'", CheckoutTotalsView.class);
    target.payPalButton = Utils.findRequiredViewAsType(source, R.id.paypal_bottom_bar, "field 'payPalButton'", FrameLayout.class);
    target.cartBannerImageView = Utils.findRequiredViewAsType(source, R.id.cart_banner_image_view, "field 'cartBannerImageView'", ImageView.class);
    target.paypalImageView = Utils.findRequiredViewAsType(source, R.id.paypal_logo, "field 'paypalImageView'", NetworkImageView.class);
    target.couponContainerView = Utils.findRequiredView(source, R.id.coupon_container_view, "field 'couponContainerView'");

    Resources res = source.getContext().getResources();
    // A resource flag, not a view, so unbind leaves it as set.
    target.ccOnlyOnCheckoutPage = res.getBoolean(R.bool.ccOnlyPerCheckoutPage);
  }

  @Override
  public void unbind() {
    CartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block the activity holds no references to the bound views.
    target.productList = null;
    target.promotionsListView = null;
    target.btnCheckout = null;
    target.cartBanner = null;
    target.checkoutTotalsView = null;
    target.payPalButton = null;
    target.cartBannerImageView = null;
    target.paypalImageView = null;
    target.couponContainerView = null;
  }
}
