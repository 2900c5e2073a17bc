package com.calvafen.mobile.consumer.ui.product.v2;

/**
 * The label of the "buy this item" check box of a bundle item.
 */
public interface BundleOptionModel {
    String getText();
}
