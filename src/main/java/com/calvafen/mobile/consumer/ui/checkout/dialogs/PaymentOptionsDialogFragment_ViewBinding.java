/*
 * Binds the payment options dialog's fields to views in its inflated layout and routes five click
 * targets to the fragment's handlers. The constructor assigns the title, cancel button,
 * containers, card list, add-card entry, PayPal row, PayPal radio button and PayPal logo, and
 * installs debounced click listeners. The PayPal row and its radio button both call
 * radioButtonPayPalOnClick, so tapping either one selects PayPal. Every view given a listener is
 * also kept in a private field so unbind can detach it; unbind nulls the fragment's fields and
 * throws if it runs again after target is cleared.
 */
package com.calvafen.mobile.consumer.ui.checkout.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.views.NetworkImageView;

public class PaymentOptionsDialogFragment_ViewBinding implements Unbinder {
  /**
   * Null only after unbind, which is how a repeated unbind is detected.
   */
  private PaymentOptionsDialogFragment target;

  private View cancelView;

  private View addCreditCardButton;

  private View nativePaypalButton;

  private View paypalRadioView;

  /**
   * The main button has no fragment field, so this reference is the only way unbind reaches its
   * listener.
   */
  private View mainCtaView;

  public PaymentOptionsDialogFragment_ViewBinding(final PaymentOptionsDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.dialog_payment_title, "field 'titleTv'", TextView.class);
    // The cancel view is fetched untyped because it both fills cancelButton and carries a
    // listener.
    view = Utils.findRequiredView(source, R.id.dialog_payment_cancel, "field 'cancelButton' and method 'cancelOnClick'");
    target.cancelButton = Utils.castView(view, R.id.dialog_payment_cancel, "field 'cancelButton'", ImageView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelOnClick();
      }
    });
    // Fields with no click handler are looked up and cast in one step.
    target.contentsContainer = Utils.findRequiredViewAsType(source, R.id.dialog_payment_container, "field 'contentsContainer'", ViewGroup.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.dialog_payment_sv, "field 'sv'", ScrollView.class);
    target.bottomBar = Utils.findRequiredView(source, R.id.dialog_payment_bottom_bar, "field 'bottomBar'");
    target.cardsLinearLayout = Utils.findRequiredViewAsType(source, R.id.dialog_payment_card_list, "field 'cardsLinearLayout'", LinearLayout.class);
    // Stored in the fragment as addCreditCardView, which showCards adds back to the card list
    // after clearing it; the listener set here goes with the view.
    view = Utils.findRequiredView(source, R.id.checkout_options_credit_card, "field 'addCreditCardView' and method 'addCreditCardClick'");
    target.addCreditCardView = view;
    addCreditCardButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addCreditCardClick();
      }
    });
    // Tapping the whole PayPal row and tapping its radio button lead to the same handler.
    view = Utils.findRequiredView(source, R.id.dialog_payment_paypal_payment, "field 'nativePaypalView' and method 'radioButtonPayPalOnClick'");
    target.nativePaypalView = view;
    nativePaypalButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.radioButtonPayPalOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_payment_paypal_radio, "field 'paypalRadioButton' and method 'radioButtonPayPalOnClick'");
    target.paypalRadioButton = Utils.castView(view, R.id.dialog_payment_paypal_radio, "field 'paypalRadioButton'", RadioButton.class);
    paypalRadioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.radioButtonPayPalOnClick();
      }
    });
    // The logo is bound without a listener, and its image is set later in onViewCreated.
    target.paypalImageView = Utils.findRequiredViewAsType(source, R.id.paypal_logo, "field 'paypalImageView'", NetworkImageView.class);
    view = Utils.findRequiredView(source, R.id.dialog_payment_main_cta, "method 'onMainCTAClicked'");
    mainCtaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Only this handler turns the current radio selection into a payment choice.
        target.onMainCTAClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PaymentOptionsDialogFragment target = this.target;
    // Target is read and cleared first, so a second call throws before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.cancelButton = null;
    target.contentsContainer = null;
    target.sv = null;
    target.bottomBar = null;
    target.cardsLinearLayout = null;
    target.addCreditCardView = null;
    target.nativePaypalView = null;
    target.paypalRadioButton = null;
    target.paypalImageView = null;

    // Listeners are detached from the kept views so they no longer reference the fragment.
    cancelView.setOnClickListener(null);
    cancelView = null;
    addCreditCardButton.setOnClickListener(null);
    addCreditCardButton = null;
    nativePaypalButton.setOnClickListener(null);
    nativePaypalButton = null;
    paypalRadioView.setOnClickListener(null);
    paypalRadioView = null;
    mainCtaView.setOnClickListener(null);
    mainCtaView = null;
  }
}
