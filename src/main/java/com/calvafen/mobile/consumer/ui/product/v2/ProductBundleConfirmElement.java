/*
 * Shows a bundle option's text with a buy checkbox and reports each change of the checkbox to the
 * product page callback. The checked state lives only in the checkbox, and setChecked and
 * isChecked read and write it directly.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.colehaan.android.R;

public class ProductBundleConfirmElement extends LinearLayout implements
        CompoundButton.OnCheckedChangeListener{
    private final BundleOptionModel option;
    private final ProductPageLayoutBuilder.ProductPageCallback selectionListener;
    private TextView optionLabel;
    private CheckBox buyCheckBox;

    public ProductBundleConfirmElement(Context context,
                                       BundleOptionModel option,
                                       ProductPageLayoutBuilder.ProductPageCallback selectionListener) {
        super(context);
        this.option = option;
        this.selectionListener = selectionListener;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_product_bundle_details_buy_option, this);

        findViewById(R.id.pb_buy_option_container).setVisibility(VISIBLE);
        optionLabel = (TextView) findViewById(R.id.pb_buy_option_textview);
        optionLabel.setText(option.getText());
        buyCheckBox= (CheckBox) findViewById(R.id.pb_buy_this_item);
        buyCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every change of checked state arrives here, whether from a user tap or from setChecked,
        // so the callback receives each flip with its new state.
        selectionListener.onBundleConfirmChanged(isChecked);
    }

    /**
     * CompoundButton calls its listener only when the state actually changes, so setting the
     * current value again sends no callback.
     */
    public void setChecked(boolean checked) {
        buyCheckBox.setChecked(checked);
    }

    public boolean isChecked() {
        return buyCheckBox.isChecked();
    }
}
