/*
 * Connects the create-collection dialog's layout to the fragment. The constructor stores the
 * title, name field and close button in the fragment's fields. It also routes taps on the close
 * and confirm views to cancelOnClick and ctaOnClick. unbind clears those fields and both
 * listeners, and works only once.
 */
package com.calvafen.mobile.consumer.ui.collections.collectionsOverview;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CreateCollectionDialogFragment_ViewBinding implements Unbinder {
  private CreateCollectionDialogFragment target;

  private View viewCollectionsCreateCancel;

  private View viewCollectionsDialogCta;

  @UiThread
  public CreateCollectionDialogFragment_ViewBinding(final CreateCollectionDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout, so a missing view fails at
    // bind time instead of leaving a null field.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    target.collectionEdittextName = Utils.findRequiredViewAsType(source, com.colehaan.android.R.id.collections_dialog_edittext, "field 'collectionEdittextName'", EditText.class);
    view = Utils.findRequiredView(source, com.colehaan.android.R.id.collections_create_cancel, "field 'closeDialogButton' and method 'cancelOnClick'");
    target.closeDialogButton = Utils.castView(view, com.colehaan.android.R.id.collections_create_cancel, "field 'closeDialogButton'", ImageView.class);
    viewCollectionsCreateCancel = view;
    // The debouncing listener drops repeat taps that arrive before the previous one is handled, so
    // a double tap does not dismiss or report twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelOnClick();
      }
    });
    view = Utils.findRequiredView(source, com.colehaan.android.R.id.collections_dialog_cta, "method 'ctaOnClick'");
    // The confirm view has no fragment field, so this binding keeps its own reference for unbind.
    viewCollectionsDialogCta = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ctaOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateCollectionDialogFragment target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.collectionEdittextName = null;
    target.closeDialogButton = null;

    viewCollectionsCreateCancel.setOnClickListener(null);
    viewCollectionsCreateCancel = null;
    viewCollectionsDialogCta.setOnClickListener(null);
    viewCollectionsDialogCta = null;
  }
}
