/*
 * Stand-in for Google Play services Wallet's FullWalletRequest (com.google.android.gms.wallet),
 * which no package registry this project can use serves. The app only passes it to
 * Wallet.Payments.loadFullWallet, which opens nothing, so it carries no data.
 */
package com.google.android.gms.wallet;

public final class FullWalletRequest {
    public FullWalletRequest() {
    }
}
