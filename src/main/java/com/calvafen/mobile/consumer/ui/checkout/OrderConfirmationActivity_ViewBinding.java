/*
 * Wires OrderConfirmationActivity's bound fields to views found by id under a source view and
 * attaches the continue-shopping click handler, then undoes both in unbind. Every lookup is
 * required, so a layout missing any id throws during construction, naming the field or method in
 * the error. The listener is Butter Knife's debouncing kind, so a quick second tap is ignored
 * rather than calling continueShoppingOnClick again.
 */
package com.calvafen.mobile.consumer.ui.checkout;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.views.AddressView;

/**
 * @noinspection ALL
 */
public class OrderConfirmationActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until the first unbind, which uses null to reject a second call.
   */
  private OrderConfirmationActivity target;

  /**
   * Held only so unbind can remove the listener; the activity has no field for this button.
   */
  private View continueShoppingButton;

  public OrderConfirmationActivity_ViewBinding(OrderConfirmationActivity target, View source) {
    this.target = target;

    target.paymentParent = Utils.findRequiredView(source, R.id.payment_parent, "field 'paymentParent'");
    target.paymentDetails = Utils.findRequiredViewAsType(source, R.id.payment, "field 'paymentDetails'", TextView.class);
    target.addressContainer = Utils.findRequiredView(source, R.id.address_container, "field 'addressContainer'");
    target.addressView = Utils.findRequiredViewAsType(source, R.id.shipping_address, "field 'addressView'", AddressView.class);
    target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneTextView'", TextView.class);
    target.orderNumberView = Utils.findRequiredViewAsType(source, R.id.order_number, "field 'orderNumberView'", TextView.class);
    target.googlePayAndroid = Utils.findRequiredViewAsType(source, R.id.google_pay, "field 'googlePayAndroid'", ImageView.class);
    target.androidPay = Utils.findRequiredViewAsType(source, R.id.android_pay, "field 'androidPay'", ImageView.class);
    target.pickUpInStoreParent = Utils.findRequiredView(source, R.id.pick_up_store_parent, "field 'pickUpInStoreParent'");
    target.pickUpInStoreLL = Utils.findRequiredViewAsType(source, R.id.pick_up_store_linear, "field 'pickUpInStoreLL'", LinearLayout.class);

    // The description names the method, since this view feeds a click handler rather than a field.
    continueShoppingButton = Utils.findRequiredView(source, R.id.continue_shopping_button, "method 'continueShoppingOnClick'");
    continueShoppingButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target here is the constructor parameter captured by the listener, not the field that
        // unbind nulls.
        target.continueShoppingOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    OrderConfirmationActivity target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paymentParent = null;
    target.paymentDetails = null;
    target.addressContainer = null;
    target.addressView = null;
    target.phoneTextView = null;
    target.orderNumberView = null;
    target.googlePayAndroid = null;
    target.androidPay = null;
    target.pickUpInStoreParent = null;
    target.pickUpInStoreLL = null;

    // Removing the listener drops the activity reference captured by the anonymous listener.
    continueShoppingButton.setOnClickListener(null);
    continueShoppingButton = null;
  }
}
