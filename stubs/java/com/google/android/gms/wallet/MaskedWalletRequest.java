/*
 * Stand-in for Google Play services Wallet's MaskedWalletRequest (com.google.android.gms.wallet),
 * which no package registry this project can use serves. The app only passes it between its own
 * request builder and the wallet fragment, which shows nothing, so it carries no data.
 */
package com.google.android.gms.wallet;

public final class MaskedWalletRequest {
    public MaskedWalletRequest() {
    }
}
