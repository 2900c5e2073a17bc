package com.calvafen.mobile.consumer.v2.data.api.merchant;

/**
 * The merchant the app is built for, and whether it runs on a tablet-sized screen.
 */
public class MerchantConfig {
    private final String merchantId;
    private final boolean tablet;

    public MerchantConfig(String merchantId, boolean tablet) {
        this.merchantId = merchantId;
        this.tablet = tablet;
    }
}
