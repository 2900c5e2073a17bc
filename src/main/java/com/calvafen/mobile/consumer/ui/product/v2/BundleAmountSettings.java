package com.calvafen.mobile.consumer.ui.product.v2;

/**
 * Settings of a BUNDLEAMOUNT cell: the label before the running bundle total.
 */
public class BundleAmountSettings implements BundleOption {
    private final String bundleAmountText;

    BundleAmountSettings(String bundleAmountText) {
        this.bundleAmountText = bundleAmountText;
    }

    @Override
    public String getText() {
        return bundleAmountText;
    }
}
