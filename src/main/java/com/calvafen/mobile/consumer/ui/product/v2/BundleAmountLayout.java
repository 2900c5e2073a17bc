/*
 * A one-field builder: the label set on Builder goes unchanged into a new BundleAmountSettings on
 * each build call, and is null if never set.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

/**
 * Builds the BundleAmountSettings of a BUNDLEAMOUNT cell.
 */
public class BundleAmountLayout {

    private BundleAmountLayout() {
    }

    public static class Builder {
        private String bundleAmountText;

        public Builder setBundleAmountText(String bundleAmountText) {
            this.bundleAmountText = bundleAmountText;
            return this;
        }

        public BundleAmountSettings build() {
            return new BundleAmountSettings(bundleAmountText);
        }
    }
}
