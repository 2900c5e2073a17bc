/*
 * Stand-in for Google Play services Wallet's MaskedWalletRequest (com.google.android.gms.wallet),
 * which no package registry this project can use serves. It carries what the app asks the wallet
 * for: the currency, the estimated total, whether a shipping address is wanted and how the
 * payment is to be tokenized; the wallet fragment stand-in builds its masked wallet from it.
 */
package com.google.android.gms.wallet;

public final class MaskedWalletRequest {
    private String currencyCode;
    private String estimatedTotalPrice;
    private boolean shippingAddressRequired;
    private PaymentMethodTokenizationParameters paymentMethodTokenizationParameters;

    private MaskedWalletRequest() {
    }

    public static Builder newBuilder() {
        return new MaskedWalletRequest().new Builder();
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getEstimatedTotalPrice() {
        return estimatedTotalPrice;
    }

    public boolean isShippingAddressRequired() {
        return shippingAddressRequired;
    }

    public final class Builder {
        private Builder() {
        }

        public Builder setCurrencyCode(String currencyCode) {
            MaskedWalletRequest.this.currencyCode = currencyCode;
            return this;
        }

        public Builder setEstimatedTotalPrice(String estimatedTotalPrice) {
            MaskedWalletRequest.this.estimatedTotalPrice = estimatedTotalPrice;
            return this;
        }

        public Builder setShippingAddressRequired(boolean shippingAddressRequired) {
            MaskedWalletRequest.this.shippingAddressRequired = shippingAddressRequired;
            return this;
        }

        public Builder setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters parameters) {
            MaskedWalletRequest.this.paymentMethodTokenizationParameters = parameters;
            return this;
        }

        public MaskedWalletRequest build() {
            return MaskedWalletRequest.this;
        }
    }
}
