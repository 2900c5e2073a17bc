/*
 * Stand-in for Google Play services Wallet's IsReadyToPayRequest (com.google.android.gms.wallet),
 * which no package registry this project can use serves. It only carries the requested payment
 * methods and card networks; the stand-in readiness checks answer "unavailable" whatever it holds.
 */
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.List;

public final class IsReadyToPayRequest {
    private final List<Integer> allowedPaymentMethods;
    private final List<Integer> allowedCardNetworks;

    private IsReadyToPayRequest(Builder builder) {
        this.allowedPaymentMethods = new ArrayList<>(builder.allowedPaymentMethods);
        this.allowedCardNetworks = new ArrayList<>(builder.allowedCardNetworks);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<Integer> allowedPaymentMethods = new ArrayList<>();
        private final List<Integer> allowedCardNetworks = new ArrayList<>();

        private Builder() {
        }

        public Builder addAllowedPaymentMethod(int paymentMethod) {
            allowedPaymentMethods.add(paymentMethod);
            return this;
        }

        public Builder addAllowedCardNetwork(int cardNetwork) {
            allowedCardNetworks.add(cardNetwork);
            return this;
        }

        public IsReadyToPayRequest build() {
            return new IsReadyToPayRequest(this);
        }
    }
}
