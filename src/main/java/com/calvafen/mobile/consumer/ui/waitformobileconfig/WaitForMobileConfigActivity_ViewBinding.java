/*
 * Binds the activity's two required views, the retry frame and the splash root, by looking them up
 * in the given source view and writing them into its package-visible fields; unbind clears both
 * fields.
 */
package com.calvafen.mobile.consumer.ui.waitformobileconfig;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colehaan.android.R;

public class WaitForMobileConfigActivity_ViewBinding implements Unbinder {
  private WaitForMobileConfigActivity target;

  public WaitForMobileConfigActivity_ViewBinding(WaitForMobileConfigActivity target, View source) {
    this.target = target;

    target.badNetworkView = Utils.findRequiredView(source, R.id.bad_network_frame, "field 'badNetworkView'");
    target.splashView = Utils.findRequiredView(source, R.id.wait_for_mobile_root, "field 'splashView'");
  }

  @Override
  public void unbind() {
    WaitForMobileConfigActivity target = this.target;
    // The first unbind clears target, so a second call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.badNetworkView = null;
    target.splashView = null;
  }
}
