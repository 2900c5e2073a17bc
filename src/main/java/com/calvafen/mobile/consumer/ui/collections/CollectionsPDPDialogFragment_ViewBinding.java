/*
 * Binds the collection dialog's views to the fragment. The constructor looks up each required
 * view, assigns titleTv, rv, progressView and closeDialogButton, and attaches debouncing listeners
 * that forward to cancelOnClick, ctaOnClick and addToCollection. Each clickable view is kept in a
 * field so unbind can detach its listener. unbind runs once, nulling the fragment's fields and
 * listeners; a second call throws IllegalStateException.
 */
package com.calvafen.mobile.consumer.ui.collections;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CollectionsPDPDialogFragment_ViewBinding implements Unbinder {
  private CollectionsPDPDialogFragment target;

  private View viewCancel;

  private View viewCta;

  private View viewAdd;

  public CollectionsPDPDialogFragment_ViewBinding(CollectionsPDPDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, com.colehaan.android.R.id.dialog_pdp_collection_rv, "field 'rv'", RecyclerView.class);
    target.progressView = Utils.findRequiredView(source, com.colehaan.android.R.id.progress, "field 'progressView'");
    // The close view is both a field and a click target, so one lookup is cast to ImageView and
    // also given the listener.
    view = Utils.findRequiredView(source, com.colehaan.android.R.id.collections_pdp_create_cancel, "field 'closeDialogButton' and method 'cancelOnClick'");
    target.closeDialogButton = Utils.castView(view, com.colehaan.android.R.id.collections_pdp_create_cancel, "field 'closeDialogButton'", ImageView.class);
    viewCancel = view;
    // The debouncing listener drops extra taps that arrive before it re-enables itself on the main
    // thread, so a quick double tap triggers one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelOnClick();
      }
    });
    // The confirm button has no field; viewCta keeps it only for unbinding.
    view = Utils.findRequiredView(source, com.colehaan.android.R.id.collections_pdp_dialog_cta, "method 'ctaOnClick'");
    viewCta = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ctaOnClick();
      }
    });
    view = Utils.findRequiredView(source, com.colehaan.android.R.id.dialog_pdp_collection_add, "method 'addToCollection'");
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addToCollection();
      }
    });
  }

  @Override
  public void unbind() {
    CollectionsPDPDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.rv = null;
    target.progressView = null;
    target.closeDialogButton = null;

    // Listeners are cleared on the stored views so those views no longer reference this binding or
    // its target.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewCta.setOnClickListener(null);
    viewCta = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
  }
}
