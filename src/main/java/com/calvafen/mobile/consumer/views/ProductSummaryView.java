/*
 * Shows one product as an image, brand, name and price in a row. setCompact resizes the image and
 * hides the brand, and setProduct reads the same compact flag, so a compact view never shows the
 * brand, whichever call comes first. After switching back to non-compact, the brand reappears only
 * on the next setProduct call.
 */
package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.product.Product2;

/**
 * The product a screen is about: its image, brand, name and price side by side. The compact
 * form has a smaller image and leaves the brand out.
 */
public class ProductSummaryView extends LinearLayout {
    private ImageView imageView;
    private TextView brandText;
    private TextView nameText;
    private TextView priceText;
    private boolean compact;

    public ProductSummaryView(Context context) {
        super(context);
        initViews();
    }

    public ProductSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.view_product_summary, this);
        imageView = findViewById(R.id.summary_image);
        brandText = findViewById(R.id.summary_brand);
        nameText = findViewById(R.id.summary_name);
        priceText = findViewById(R.id.summary_price);
    }

    public void setProduct(Product2 product) {
        nameText.setText(product.getName());
        // The brand is shown only when the product has one and the view is not compact.
        if (product.getBrand().isPresent() && !compact) {
            brandText.setText(product.getBrand().get());
            brandText.setVisibility(View.VISIBLE);
        } else {
            brandText.setVisibility(View.GONE);
        }
        // A discounted product shows its formatted cart price; any other product shows its
        // formatted price.
        priceText.setText(product.hasDiscount() ? product.getFormattedCartPrice() : product.getFormattedPrice());
        Glide.with(this).load(product.getImageUrl()).into(imageView);
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
        // Compact picks the smaller dimension resource, and the same value is used for width and
        // height, so the image stays square.
        int size = getResources().getDimensionPixelSize(compact
                ? R.dimen.product_summary_image_compact : R.dimen.product_summary_image);
        // The cast relies on the image sitting directly in a LinearLayout in the inflated layout.
        // The same params object is changed and then set again so that the new size gets laid out.
        LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        params.width = size;
        params.height = size;
        imageView.setLayoutParams(params);
        if (compact) {
            brandText.setVisibility(View.GONE);
        }
    }
}
