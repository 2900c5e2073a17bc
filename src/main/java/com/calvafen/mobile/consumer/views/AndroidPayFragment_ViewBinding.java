/*
 * Binds the three views an AndroidPayFragment uses by resource id under a source view, and
 * releases them again. The constructor throws if a view is missing or has the wrong type; unbind
 * clears the fields and works only once.
 */
package com.calvafen.mobile.consumer.views;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colehaan.android.R;

public class AndroidPayFragment_ViewBinding implements Unbinder {
  private AndroidPayFragment target;

  public AndroidPayFragment_ViewBinding(AndroidPayFragment target, View source) {
    this.target = target;

    target.androidPayFrameViewGroup = Utils.findRequiredViewAsType(source, R.id.wallet_instant_buy_area, "field 'androidPayFrameViewGroup'", TouchInterceptingFrameViewGroup.class);
    target.androidPayViewFrame = Utils.findRequiredViewAsType(source, R.id.android_pay_button_frame, "field 'androidPayViewFrame'", FrameLayout.class);
    target.googlePayButton = Utils.findRequiredView(source, R.id.googlepay_button, "field 'googlePayButton'");
  }

  @Override
  public void unbind() {
    AndroidPayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes any later unbind call fail at the check
    // above.
    this.target = null;

    target.androidPayFrameViewGroup = null;
    target.androidPayViewFrame = null;
    target.googlePayButton = null;
  }
}
