/*
 * Attaches a touch listener to the minimap row's overlay, which passes each touch event to
 * GoogleMapViewHolder.onTouchMain, and removes it again in unbind.
 */
package com.calvafen.mobile.consumer.ui.store;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colehaan.android.R;

public class StoreLocatorFragment$GoogleMapViewHolder_ViewBinding implements Unbinder {
  private StoreLocatorFragment.GoogleMapViewHolder target;

  private View mapOverlay;

  @SuppressLint("ClickableViewAccessibility")
  public StoreLocatorFragment$GoogleMapViewHolder_ViewBinding(
      final StoreLocatorFragment.GoogleMapViewHolder target, View source) {
    this.target = target;

    // Throws if the overlay id is missing from the row; the quoted text names the handler in that
    // error.
    View view = Utils.findRequiredView(source, R.id.store_map_overlay, "method 'onTouchMain'");
    mapOverlay = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouchMain(event);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind may run only once; a second call throws IllegalStateException before any listener is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    mapOverlay.setOnTouchListener(null);
    mapOverlay = null;
  }
}
