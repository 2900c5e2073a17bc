/*
 * Stand-in for Google Play services Wallet's WalletFragmentStyle
 * (com.google.android.gms.wallet.fragment), which no package registry this project can use serves.
 * Plain style holder for the stand-in SupportWalletFragment, whose plain button takes no style.
 */
package com.google.android.gms.wallet.fragment;

public final class WalletFragmentStyle {
    private int buyButtonText;
    private int buyButtonHeight;
    private int buyButtonWidth;
    private int buyButtonAppearance;

    public WalletFragmentStyle() {
    }

    public WalletFragmentStyle setBuyButtonText(int buyButtonText) {
        this.buyButtonText = buyButtonText;
        return this;
    }

    public WalletFragmentStyle setBuyButtonHeight(int buyButtonHeight) {
        this.buyButtonHeight = buyButtonHeight;
        return this;
    }

    public WalletFragmentStyle setBuyButtonWidth(int buyButtonWidth) {
        this.buyButtonWidth = buyButtonWidth;
        return this;
    }

    public WalletFragmentStyle setBuyButtonAppearance(int buyButtonAppearance) {
        this.buyButtonAppearance = buyButtonAppearance;
        return this;
    }
}
