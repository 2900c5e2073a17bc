/*
 * Stand-in for Google Play services Wallet's WalletFragmentOptions
 * (com.google.android.gms.wallet.fragment), which no package registry this project can use serves.
 * Plain options holder for the stand-in SupportWalletFragment, which shows its plain button whatever
 * they say.
 */
package com.google.android.gms.wallet.fragment;

public final class WalletFragmentOptions {
    private final int environment;
    private final int theme;
    private final int mode;
    private final WalletFragmentStyle fragmentStyle;

    private WalletFragmentOptions(Builder builder) {
        this.environment = builder.environment;
        this.theme = builder.theme;
        this.mode = builder.mode;
        this.fragmentStyle = builder.fragmentStyle;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int environment;
        private int theme;
        private int mode;
        private WalletFragmentStyle fragmentStyle;

        private Builder() {
        }

        public Builder setEnvironment(int environment) {
            this.environment = environment;
            return this;
        }

        public Builder setFragmentStyle(WalletFragmentStyle fragmentStyle) {
            this.fragmentStyle = fragmentStyle;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public WalletFragmentOptions build() {
            return new WalletFragmentOptions(this);
        }
    }
}
