/*
 * Connects an installments-payment dialog's fields to views found by id in an inflated layout,
 * wires its three click targets, and undoes all of it in unbind. The constructor fills the
 * target's fields and installs debounced click listeners. It keeps each clickable view in a
 * private field so unbind can detach that view's listener later. Unbind must run once, after the
 * constructor; a second call finds the target already cleared and throws.
 */
package com.calvafen.mobile.consumer.ui.checkout.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.views.placeorder.BottomScrollViewListener;

public class InstallmentsPayDialog_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, and its null value is what marks the bindings as
   * already cleared.
   */
  private InstallmentsPayDialog target;

  /**
   * The cancel icon, kept only so unbind can remove its listener; the secondary and main button
   * fields below serve the same purpose.
   */
  private View cancelView;

  private View secondaryCtaView;

  private View mainCtaView;

  public InstallmentsPayDialog_ViewBinding(final InstallmentsPayDialog target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.dialog_installments_pay, "field 'title'", TextView.class);
    // One lookup serves both the closeIcon field and its click handler, so the view is fetched
    // untyped first and cast afterwards.
    view = Utils.findRequiredView(source, R.id.dialog_installments_cancel, "field 'closeIcon' and method 'cancelOnClick'");
    target.closeIcon = Utils.castView(view, R.id.dialog_installments_cancel, "field 'closeIcon'", ImageView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelOnClick(v);
      }
    });
    target.termsAndConditionsTv = Utils.findRequiredViewAsType(source, R.id.dialog_installments_terms_and_conditions, "field 'termsAndConditionsTv'", TextView.class);
    target.installmentSummaryLL = Utils.findRequiredViewAsType(source, R.id.dialog_installments_summary, "field 'installmentSummaryLL'", LinearLayout.class);
    target.productLL = Utils.findRequiredViewAsType(source, R.id.dialog_installments_products, "field 'productLL'", LinearLayout.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.dialog_installments_sv, "field 'sv'", BottomScrollViewListener.class);
    target.bottomBar = Utils.findRequiredView(source, R.id.dialog_installments_bottom_bar, "field 'bottomBar'");
    target.contentsContainer = Utils.findRequiredViewAsType(source, R.id.dialog_installments_container, "field 'contentsContainer'", RelativeLayout.class);
    // The secondary button routes to the same cancelOnClick as the close icon, so both
    // dismiss-style taps share one handler and need no field of their own.
    view = Utils.findRequiredView(source, R.id.dialog_installments_secondary_cta, "method 'cancelOnClick'");
    secondaryCtaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_installments_main_cta, "method 'ctaOnClick'");
    mainCtaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the two cancel routes, the main button's handler receives no view argument.
        target.ctaOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    InstallmentsPayDialog target = this.target;
    // Target is read and cleared before anything else, so a repeated call fails here instead of
    // nulling fields and listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.closeIcon = null;
    target.termsAndConditionsTv = null;
    target.installmentSummaryLL = null;
    target.productLL = null;
    target.sv = null;
    target.bottomBar = null;
    target.contentsContainer = null;

    // Listeners are detached from the kept views so those views no longer call into the dialog
    // after unbinding.
    cancelView.setOnClickListener(null);
    cancelView = null;
    secondaryCtaView.setOnClickListener(null);
    secondaryCtaView = null;
    mainCtaView.setOnClickListener(null);
    mainCtaView = null;
  }
}
