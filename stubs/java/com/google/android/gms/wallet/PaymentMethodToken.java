/*
 * Stand-in for Google Play services Wallet's PaymentMethodToken (com.google.android.gms.wallet),
 * which no package registry this project can use serves. It is only reachable through
 * PaymentData, which the stand-in never produces, so it holds no token.
 */
package com.google.android.gms.wallet;

public final class PaymentMethodToken {
    private PaymentMethodToken() {
    }

    public String getToken() {
        return null;
    }
}
