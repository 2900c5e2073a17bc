/*
 * Writes a fingerprint manager into a SignInFragment's package-visible field so code outside the
 * class can inject it.
 */
package com.calvafen.mobile.consumer.ui.login;

public final class SignInFragmentInjector {

  public static void setFingerprintManager(SignInFragment instance,
      androidx.core.hardware.fingerprint.FingerprintManagerCompat fingerprintManager) {
    instance.fingerprintManager = fingerprintManager;
  }

}
