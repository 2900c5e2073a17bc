/*
 * Fills CardScanActivity's cameraView from the camera_view id when constructed and sets it back to
 * null on unbind; the target is cleared the first time, so a second unbind throws
 * IllegalStateException.
 */
package com.calvafen.mobile.consumer.ui.account;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.colehaan.android.R;
import com.otaliastudios.cameraview.CameraView;

public class CardScanActivity_ViewBinding implements Unbinder {
  private CardScanActivity target;

  public CardScanActivity_ViewBinding(CardScanActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or not a CameraView.
    target.cameraView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", CameraView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardScanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraView = null;
  }
}
