/*
 * Wires one collection row's radio button to its view holder. The constructor finds the required
 * view, stores it in the holder's radioButton field and attaches a debouncing click listener that
 * calls mainOnClick. unbind reverses this once, clearing the field and the listener; a second call
 * throws because target is already null.
 */
package com.calvafen.mobile.consumer.ui.collections;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.colehaan.android.R;

public class CollectionsPDPDialogFragment$ItemViewHolder_ViewBinding implements Unbinder {
  private CollectionsPDPDialogFragment.ItemViewHolder target;

  /**
   * Kept so unbind can detach the listener after the holder reference is dropped.
   */
  private View viewRadioButton;

  public CollectionsPDPDialogFragment$ItemViewHolder_ViewBinding(
      CollectionsPDPDialogFragment.ItemViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.radio_button, "field 'radioButton' and method 'mainOnClick'");
    target.radioButton = Utils.castView(view, R.id.radio_button, "field 'radioButton'", RadioButton.class);
    viewRadioButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.mainOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    CollectionsPDPDialogFragment.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioButton = null;

    viewRadioButton.setOnClickListener(null);
    viewRadioButton = null;
  }
}
