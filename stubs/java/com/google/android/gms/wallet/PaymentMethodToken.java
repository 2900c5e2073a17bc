/*
 * Stand-in for Google Play services Wallet's PaymentMethodToken (com.google.android.gms.wallet),
 * which no package registry this project can use serves. The full wallet of the wallet stand-in
 * carries one (see Wallet for what its token holds); PaymentData, which the stand-in never
 * produces, would too.
 */
package com.google.android.gms.wallet;

public final class PaymentMethodToken {
    private final String token;

    PaymentMethodToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
