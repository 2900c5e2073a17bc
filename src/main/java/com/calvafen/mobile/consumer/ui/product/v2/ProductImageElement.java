/*
 * Shows a product image whose URL is read from the product attribute named by the label's text.
 * Glide loads it into this view when loadImage is called.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.calvafen.mobile.consumer.product.Product2;

public class ProductImageElement extends AppCompatImageView {
    private ProductLabel imageSource;

    public ProductImageElement(Context context, ProductLabel imageSource) {
        super(context);
        this.imageSource = imageSource;
    }

    public void loadImage(Product2 product) {
        Glide.with(getContext())
                .load(product.getAttrValue(imageSource.getText()))
                .into(this);
    }
}
