/*
 * One-method callback that hands over swatches as a Product2.CustomField array.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import com.calvafen.mobile.consumer.product.Product2;

public interface SwatchCallback {

    void onSwatchesLoaded(Product2.CustomField[] swatches);

}
