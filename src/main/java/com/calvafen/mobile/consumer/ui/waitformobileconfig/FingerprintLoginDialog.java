/*
 * Shows a fingerprint prompt in a dialog that the user cannot dismiss and reports the outcome to a
 * Boolean listener. showDialog builds the dialog and its views, and startAuthentication then
 * starts the scan with itself as the callback. The fingerprint callbacks only update the text and
 * icon until a success, which reports true and dismisses. The Cancel button stops the pending
 * scan, turns fingerprint login off in FeatureFlags and reports false. The callbacks write to the
 * views that showDialog assigns, so the presenter calls showDialog before startAuthentication.
 */
package com.calvafen.mobile.consumer.ui.waitformobileconfig;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.android.volley.Response;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.util.KeyboardUtils;

public class FingerprintLoginDialog extends FingerprintManagerCompat.AuthenticationCallback {
  private final FingerprintManagerCompat fingerprintManager;
  private final Context context;
  private final Response.Listener<Boolean> callback;

  private TextView infoText;
  private ImageView iconView;
  /**
   * Created anew by each startAuthentication call, so Cancel can stop only the most recent scan;
   * it stays null until a scan starts.
   */
  private CancellationSignal cancellationSignal;
  private AlertDialog dialog;

  public FingerprintLoginDialog(final Context context, final FingerprintManagerCompat fingerprintManager,
                         final Response.Listener<Boolean> callback) {
    this.context = context;
    this.callback = callback;
    this.fingerprintManager = fingerprintManager;
  }

  public void startAuthentication(final FingerprintManagerCompat.CryptoObject cryptoObject) {
    cancellationSignal = new CancellationSignal();
    // Passes flags 0 and a null handler; this object receives every result of the scan.
    fingerprintManager.authenticate(cryptoObject, 0, cancellationSignal, this, null);
  }

  @Override
  public void onAuthenticationError(final int errorCode, final CharSequence errString) {
    iconView.setImageResource(R.drawable.ic_fingerprint_error);
    infoText.setText(errString);
  }

  @Override
  public void onAuthenticationHelp(final int helpCode, final CharSequence helpString) {
    infoText.setText(helpString);
  }

  @Override
  public void onAuthenticationFailed() {
    infoText.setText(R.string.fingerprint_failure);
  }

  @Override
  public void onAuthenticationSucceeded(final FingerprintManagerCompat.AuthenticationResult result) {
    // The listener hears of the success first; the text and icon then change, and the dialog
    // closes.
    callback.onResponse(true);
    infoText.setText(R.string.fingerprint_success);
    iconView.setImageResource(R.drawable.ic_fingerprint_success);
    dialog.dismiss();
  }

  public void showDialog() {
    // On devices that KeyboardUtils reports as unsupported, no dialog or views are created.
    if (!KeyboardUtils.isFingerprintSupported(context)) {
      return;
    }

    View view = View.inflate(context, R.layout.dialog_fingerprint_login, null);
    infoText = view.findViewById(R.id.tv_fingerprint_info);
    iconView = view.findViewById(R.id.fingerprint_icon);
    // Because the dialog is not cancelable, the back key and outside taps do nothing; only Cancel
    // or a successful scan closes it.
    dialog = new AlertDialog.Builder(context)
        .setView(view)
        .setNegativeButton(R.string.cancel, this::onCancelClicked)
        .setCancelable(false)
        .show();

    // Theming is skipped while no config is loaded. Only the content is themed: the dialog's own
    // Cancel is a flat button, which the button colours would leave white on the white dialog.
    if (MobileConfigManager.getInstance().getConfig() != null) {
      MobileConfigManager.getInstance().getRenderer().apply((ViewGroup) view);
    }
  }

  private void onCancelClicked(final DialogInterface dialogInterface, final int i) {
    if (cancellationSignal != null) {
      cancellationSignal.cancel();
    }
    // Turning the flag off means a later routeAuth pass, which checks IS_FINGERPRINT_ENROLLED,
    // will not offer the fingerprint path again.
    FeatureFlags.disableFingerprint();
    callback.onResponse(false);
  }
}
