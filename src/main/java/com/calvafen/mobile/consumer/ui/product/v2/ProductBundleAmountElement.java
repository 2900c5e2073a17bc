/*
 * Shows one bundle option's text as a label next to a running total, which the caller updates
 * through setTotalText.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.colehaan.android.R;

public class ProductBundleAmountElement extends LinearLayout {
    private final Context context;
    private final BundleOption bundleOption;
    private TextView currentTotalLabel;
    private TextView currentTotal;


    public ProductBundleAmountElement(Context context, BundleOption bundleOption) {
        super(context);
        this.context = context;
        this.bundleOption = bundleOption;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.layout_product_bundle_totals, this);

        // The option container is made visible explicitly rather than left to the visibility set
        // in the inflated layout.
        findViewById(R.id.pb_total_option_container).setVisibility(VISIBLE);
        currentTotalLabel = (TextView) findViewById(R.id.pb_current_total_label);
        currentTotalLabel.setText(bundleOption.getText());
        currentTotal = (TextView) findViewById(R.id.pb_current_total);
    }

    /**
     * value is used twice: it selects the plural form and it fills the first format argument, with
     * amount as the second. In an English locale a value of 1 picks the singular form and 3 the
     * plural.
     */
    public void setTotalText(String amount, int value) {
        currentTotal.setText(
                getResources().getQuantityString(R.plurals.product_bundle_pdp_total,
                        value,
                        value,
                        amount
                )
        );
    }
}
