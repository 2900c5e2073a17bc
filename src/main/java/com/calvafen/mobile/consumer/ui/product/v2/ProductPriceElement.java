package com.calvafen.mobile.consumer.ui.product.v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.Alignment;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.product.Product2;

import java.math.BigDecimal;

/**
 * Displays prices for a product
 */
public class ProductPriceElement extends LinearLayout {

    private ProductTextLayout styleConfig;
    private Context context;
    private TextView price;
    private LinearLayout priceArea;
    private TextView originalPrice;
    private String priceRange;

    public ProductPriceElement(Context context, ProductTextLayout priceLayoutConfig) {
        super(context);

        this.context = context;
        this.styleConfig = priceLayoutConfig;
        initViews();
    }

    /**
     * Shows both prices when the cart price is nonzero and formats differently from the list
     * price. Otherwise only the list price is shown, in list price style and without the sales price
     * prefix.
     */
    public void bindPrice(final Product2 product) {
        Alignment priceAlign = styleConfig.getAlignment();
        final String cartPrice = product.getFormattedCartPrice();
        String salesPricePrefix = TextUtils.isEmpty(styleConfig.getSalesPricePrefix()) ? "" : styleConfig.getSalesPricePrefix();
        price.setText(salesPricePrefix + cartPrice);

        // A zero cart price, or one formatting the same as the list price, falls through to the
        // single-price branch.
        if (BigDecimal.ZERO.compareTo(new BigDecimal(product.getCartPriceDouble())) != 0 && !product.getFormattedCartPrice().equals(product.getFormattedPrice())) {
            originalPrice.setVisibility(View.VISIBLE);
            String text = product.getFormattedPrice();
            String listPricePrefix = TextUtils.isEmpty(styleConfig.getListPricePrefix()) ? "" : styleConfig.getListPricePrefix();
            originalPrice.setText(listPricePrefix + text);
            // A twoLines config stacks the two prices vertically at full width.
            if (styleConfig.isTwoLines()) {
                LinearLayout priceArea = findViewById(R.id.price_area);
                priceArea.setOrientation(LinearLayout.VERTICAL);
                originalPrice.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                price.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            ViewUtils.applyLayoutText(context.getAssets(), originalPrice, styleConfig.getListPriceOnSaleStyle());
            ViewUtils.applyLayoutText(context.getAssets(), price, styleConfig.getSalesPriceStyle());
        } else {
            originalPrice.setVisibility(View.GONE);
            ViewUtils.applyLayoutText(context.getAssets(), price, styleConfig.getListPriceStyle());
            // Replaces the sales price prefix plus cart price text set above.
            price.setText(product.getFormattedPrice());
        }

        if (priceAlign != null) {
            priceArea.setGravity(priceAlign.getAlignment());
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.product_price_area, this);
        price = findViewById(R.id.price);
        originalPrice = findViewById(R.id.original_price);
        priceArea = findViewById(R.id.price_area);
    }

    /**
     * A range is shown only with showPriceRange set and differing ends, for example "50" and "80"
     * gives "50 - 80". Equal ends, ignoring case, leave the price untouched.
     */
    public void setPriceRange(String priceRangeLow, String priceRangeHigh) {
        if (styleConfig.showsPriceRange() && !priceRangeLow.equalsIgnoreCase(priceRangeHigh)) {
            this.priceRange = priceRangeLow + " - " + priceRangeHigh;
            price.setText(priceRange);
            price.setVisibility(View.VISIBLE);
            originalPrice.setVisibility(View.GONE);
            ViewUtils.applyLayoutText(context.getAssets(), price, styleConfig.getListPriceStyle());
        }
    }

    public void updatePrice(boolean overridePricingLockSetting, Product2 product) {
        // Once a range is set with showPriceRange, later updates are ignored unless overridden.
        // priceRange is never cleared here.
        boolean lockPricing = styleConfig.showsPriceRange() && !TextUtils.isEmpty(priceRange);
        if (overridePricingLockSetting || !lockPricing) {
            bindPrice(product);
        }
    }
}
