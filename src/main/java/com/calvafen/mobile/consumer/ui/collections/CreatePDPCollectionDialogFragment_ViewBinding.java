/*
 * Binds the create dialog's views to the fragment. The constructor assigns titleTv,
 * collectionEdittextName, progressView and closeDialogButton from required views and attaches
 * debouncing listeners that call cancelOnClick and ctaOnClick. The two clickable views are kept so
 * unbind can detach them. unbind works once: it nulls the fragment's fields and listeners, and a
 * second call throws IllegalStateException.
 */
package com.calvafen.mobile.consumer.ui.collections;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CreatePDPCollectionDialogFragment_ViewBinding implements Unbinder {
  private CreatePDPCollectionDialogFragment target;

  private View viewCancel;

  private View viewCta;

  public CreatePDPCollectionDialogFragment_ViewBinding(CreatePDPCollectionDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    target.collectionEdittextName = Utils.findRequiredViewAsType(source, com.colehaan.android.R.id.collections_dialog_edittext, "field 'collectionEdittextName'", EditText.class);
    target.progressView = Utils.findRequiredView(source, com.colehaan.android.R.id.progress, "field 'progressView'");
    // One lookup serves both the close button field, cast to ImageView, and the cancel click
    // target.
    view = Utils.findRequiredView(source, com.colehaan.android.R.id.collections_create_cancel, "field 'closeDialogButton' and method 'cancelOnClick'");
    target.closeDialogButton = Utils.castView(view, com.colehaan.android.R.id.collections_create_cancel, "field 'closeDialogButton'", ImageView.class);
    viewCancel = view;
    // Debouncing drops repeated taps until the listener re-enables itself on the main thread, so a
    // quick double tap closes the dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelOnClick();
      }
    });
    // The confirm button is bound only as a click target; viewCta keeps it for unbinding.
    view = Utils.findRequiredView(source, com.colehaan.android.R.id.collections_dialog_cta, "method 'ctaOnClick'");
    viewCta = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ctaOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    CreatePDPCollectionDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.collectionEdittextName = null;
    target.progressView = null;
    target.closeDialogButton = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewCta.setOnClickListener(null);
    viewCta = null;
  }
}
