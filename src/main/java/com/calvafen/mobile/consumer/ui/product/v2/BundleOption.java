package com.calvafen.mobile.consumer.ui.product.v2;

/**
 * The label of the bundle totals row.
 */
public interface BundleOption {
    String getText();
}
