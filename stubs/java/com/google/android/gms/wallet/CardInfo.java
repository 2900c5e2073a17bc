/*
 * Stand-in for Google Play services Wallet's CardInfo (com.google.android.gms.wallet), which no
 * package registry this project can use serves. It is only reachable through PaymentData, which
 * the stand-in never produces, so it holds nothing.
 */
package com.google.android.gms.wallet;

import com.google.android.gms.identity.intents.model.UserAddress;

public final class CardInfo {
    private CardInfo() {
    }

    public String getCardDescription() {
        return null;
    }

    public String getCardDetails() {
        return null;
    }

    public UserAddress getBillingAddress() {
        return null;
    }
}
