/*
 * Stand-in for Google Play services Wallet's Cart (com.google.android.gms.wallet), which no
 * package registry this project can use serves. It carries the total and the currency of a full
 * wallet request; the wallet stand-in charges its card that total.
 */
package com.google.android.gms.wallet;

public final class Cart {
    private String currencyCode;
    private String totalPrice;

    private Cart() {
    }

    public static Builder newBuilder() {
        return new Cart().new Builder();
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public final class Builder {
        private Builder() {
        }

        public Builder setCurrencyCode(String currencyCode) {
            Cart.this.currencyCode = currencyCode;
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            Cart.this.totalPrice = totalPrice;
            return this;
        }

        public Cart build() {
            return Cart.this;
        }
    }
}
