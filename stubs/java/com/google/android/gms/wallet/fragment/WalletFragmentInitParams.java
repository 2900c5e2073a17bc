/*
 * Stand-in for Google Play services Wallet's WalletFragmentInitParams
 * (com.google.android.gms.wallet.fragment), which no package registry this project can use serves.
 * Plain holder of the request and its code for the stand-in SupportWalletFragment.
 */
package com.google.android.gms.wallet.fragment;

import com.google.android.gms.wallet.MaskedWalletRequest;

public final class WalletFragmentInitParams {
    private final MaskedWalletRequest maskedWalletRequest;
    private final int maskedWalletRequestCode;

    private WalletFragmentInitParams(Builder builder) {
        this.maskedWalletRequest = builder.maskedWalletRequest;
        this.maskedWalletRequestCode = builder.maskedWalletRequestCode;
    }

    public MaskedWalletRequest getMaskedWalletRequest() {
        return maskedWalletRequest;
    }

    public int getMaskedWalletRequestCode() {
        return maskedWalletRequestCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private MaskedWalletRequest maskedWalletRequest;
        private int maskedWalletRequestCode = -1;

        private Builder() {
        }

        public Builder setMaskedWalletRequest(MaskedWalletRequest maskedWalletRequest) {
            this.maskedWalletRequest = maskedWalletRequest;
            return this;
        }

        public Builder setMaskedWalletRequestCode(int requestCode) {
            this.maskedWalletRequestCode = requestCode;
            return this;
        }

        public WalletFragmentInitParams build() {
            return new WalletFragmentInitParams(this);
        }
    }
}
