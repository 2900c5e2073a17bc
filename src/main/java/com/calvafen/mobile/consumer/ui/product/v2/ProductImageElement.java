package com.calvafen.mobile.consumer.ui.product.v2;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.d_2;
import com.calvafen.mobile.consumer.product.Product2;

public class ProductImageElement extends AppCompatImageView {
    private ProductLabel imageSource;

    public ProductImageElement(Context context, ProductLabel imageSource) {
        super(context);
        this.imageSource = imageSource;
    }

    /**
     * imageSource's text is used as a product attribute name, and that attribute's value is the
     * image source loaded into this view.
     */
    public void loadImage(Product2 product) {
        d_2.b(getContext())
                .a(product.getAttrValue(imageSource.getText()))
                .a(this);
    }
}
