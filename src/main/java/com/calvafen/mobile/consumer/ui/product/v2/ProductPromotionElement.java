package com.calvafen.mobile.consumer.ui.product.v2;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;

import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.product.Product2;

/**
 * Promotion container
 */
public class ProductPromotionElement extends AppCompatTextView {

    private ProductSizedLayout promotionConfig;

    public ProductPromotionElement(Context context, ProductSizedLayout promotionConfig) {
        super(context);
        this.promotionConfig = promotionConfig;
    }

    /**
     * Hidden when there is no current promotion text. A maxPromotions above 1 lists every current
     * promotion on its own line, and maxLines caps the line count. Hiding is never undone here.
     */
    public void bindPromotion(Product2 product) {

        if (product.getCurrentPromotionText().isPresent()) {
            setMaxLines(promotionConfig.getMaxLines());

            if (promotionConfig.getMaxPromotions() > 1) {
                setText(TextUtils.join("\n", product.getCurrentPromotions()));
            } else {
                setText(product.getCurrentPromotionText().get());
            }
        } else {
            setVisibility(GONE);
        }
        ViewUtils.applyLayoutText(getContext().getAssets(), this, promotionConfig.getStyle());
    }
}
