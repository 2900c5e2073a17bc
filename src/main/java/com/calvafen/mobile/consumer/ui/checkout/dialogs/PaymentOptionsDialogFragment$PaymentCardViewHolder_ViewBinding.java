/*
 * Binds a saved-card row's views into its holder and sends three different touch targets to the
 * same selection handler. The constructor looks up the number, expiry and owner text views, the
 * card image, the delete control and the radio button. The card image, the radio button and the
 * surrounding info container all call radioButtonOnClick, while delete calls deleteOnClick with
 * the tapped view. Each clickable view is kept in a field only so unbind can detach its listener,
 * and unbind throws if it is called a second time.
 */
package com.calvafen.mobile.consumer.ui.checkout.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.colehaan.android.R;

public class PaymentOptionsDialogFragment$PaymentCardViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and its null value is the already-unbound marker checked at the start of
   * unbind.
   */
  private PaymentOptionsDialogFragment.PaymentCardViewHolder target;

  private View cardImgButton;

  private View deleteButton;

  private View radioButtonView;

  /**
   * The info container is not a holder field, so this reference is the only handle unbind has on
   * its listener.
   */
  private View cardInfoContainer;

  public PaymentOptionsDialogFragment$PaymentCardViewHolder_ViewBinding(final PaymentOptionsDialogFragment.PaymentCardViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.numberView = Utils.findRequiredViewAsType(source, R.id.payment_dialog_number, "field 'numberView'", TextView.class);
    target.expireView = Utils.findRequiredViewAsType(source, R.id.payment_dialog_expire_date, "field 'expireView'", TextView.class);
    target.ownerNameView = Utils.findRequiredViewAsType(source, R.id.payment_dialog_owner_name, "field 'ownerNameView'", TextView.class);
    // Fetched untyped first because the same view both fills cardImgView and carries a click
    // listener.
    view = Utils.findRequiredView(source, R.id.payment_dialog_cardImg, "field 'cardImgView' and method 'radioButtonOnClick'");
    target.cardImgView = Utils.castView(view, R.id.payment_dialog_cardImg, "field 'cardImgView'", ImageView.class);
    cardImgButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.radioButtonOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.payment_dialog_delete, "field 'deleteView' and method 'deleteOnClick'");
    target.deleteView = view;
    deleteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Delete passes the tapped view along because the handler builds its confirmation dialog
        // from that view's context.
        target.deleteOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.payment_dialog_radiobutton_cc, "field 'radioButton' and method 'radioButtonOnClick'");
    target.radioButton = Utils.castView(view, R.id.payment_dialog_radiobutton_cc, "field 'radioButton'", RadioButton.class);
    radioButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.radioButtonOnClick();
      }
    });
    // Tapping anywhere on the card's info area selects the card, just like tapping its image or
    // its radio button.
    view = Utils.findRequiredView(source, R.id.payment_dialog_cardInfo_container, "method 'radioButtonOnClick'");
    cardInfoContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.radioButtonOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    PaymentOptionsDialogFragment.PaymentCardViewHolder target = this.target;
    // A second unbind finds target null and throws before touching any field or listener.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numberView = null;
    target.expireView = null;
    target.ownerNameView = null;
    target.cardImgView = null;
    target.deleteView = null;
    target.radioButton = null;

    // Every stored clickable view gets its listener removed and is then dropped, so the row's
    // views stop calling into the holder.
    cardImgButton.setOnClickListener(null);
    cardImgButton = null;
    deleteButton.setOnClickListener(null);
    deleteButton = null;
    radioButtonView.setOnClickListener(null);
    radioButtonView = null;
    cardInfoContainer.setOnClickListener(null);
    cardInfoContainer = null;
  }
}
