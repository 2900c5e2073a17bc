/*
 * Holds the check box label set on Builder and passes it into a new BundleItemConfirmSettings on
 * every build call. A label that was never set arrives there as null.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

/**
 * Builds the BundleItemConfirmSettings of a BUNDLEITEMCONFIRM cell.
 */
public class BundleConfirmLayout {

    private BundleConfirmLayout() {
    }

    public static class Builder {
        private String bundleConfirmText;

        public Builder setBundleConfirmText(String bundleConfirmText) {
            this.bundleConfirmText = bundleConfirmText;
            return this;
        }

        public BundleItemConfirmSettings build() {
            return new BundleItemConfirmSettings(bundleConfirmText);
        }
    }
}
