package com.calvafen.mobile.consumer.ui.product.v2;

/**
 * Settings of a BUNDLEITEMCONFIRM cell: the label of the "buy this item" check box.
 */
public class BundleItemConfirmSettings implements BundleOptionModel {
    private final String bundleConfirmText;

    BundleItemConfirmSettings(String bundleConfirmText) {
        this.bundleConfirmText = bundleConfirmText;
    }

    @Override
    public String getText() {
        return bundleConfirmText;
    }
}
