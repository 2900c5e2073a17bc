/*
 * Provides a plus/minus quantity stepper for a product detail page that shows a label followed by
 * the count. The count starts at 1, and each change goes through setQuantity, which ignores values
 * below 1, updates the text and accessibility description, and notifies the hosting context if it
 * implements OnQuantityChangedListener. The plus button stops at the smaller of the product's own
 * limit and the app-wide maximum from the mobile config, and the minus button stops at 1. Optional
 * layout-text models style the buttons and the count and align the row.
 */
package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.Alignment;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ColorModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LayoutTextModel;

import java.util.Locale;

public class PdpQuantityView extends LinearLayout {
    private TextView addButton;
    private TextView subtractButton;
    private TextView countText;
    private OnQuantityChangedListener quantityListener;
    private String productLabel;
    private int quantity = 1;
    /**
     * A null or non-positive value means there is no product-level limit.
     */
    private Integer productMaxQuantity;

    public PdpQuantityView(Context context) {
        super(context);

        init(null, null, null);
    }

    public PdpQuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(null, null, null);
    }

    public PdpQuantityView(Context context,
                           String label,
                           LayoutTextModel buttonTextModel,
                           LayoutTextModel quantityTextModel) {
        super(context);

        init(label, buttonTextModel, quantityTextModel);
    }

    private void init(String label, LayoutTextModel buttonTextModel,
                      LayoutTextModel quantityTextModel) {
        inflate(getContext(), R.layout.view_pdp_quantity, this);

        // This is the only place the listener is assigned, so it exists only when the hosting
        // context itself implements the interface.
        if (getContext() instanceof OnQuantityChangedListener) {
            quantityListener = (OnQuantityChangedListener) getContext();
        }

        addButton = findViewById(R.id.btn_add);
        subtractButton = findViewById(R.id.btn_subtract);
        countText = findViewById(R.id.tv_count);
        // A null or empty label falls back to the pdp_qty string, which is always the case for the
        // two framework constructors.
        if (TextUtils.isEmpty(label)) {
            productLabel = getContext().getString(R.string.pdp_qty);
        } else {
            productLabel = label;
        }
        countText.setContentDescription(getContext().getString(R.string.pdp_quantity, quantity));
        // Locale.ENGLISH keeps the digits in ASCII whatever the device locale; for example, a
        // label "Qty" with quantity 2 renders as "Qty 2".
        countText.setText(String.format(Locale.ENGLISH, "%s %d", productLabel, quantity));

        addButton.setOnClickListener(this::onAddClicked);
        subtractButton.setOnClickListener(this::onSubtractClicked);

        if (quantityTextModel != null && quantityTextModel.getAlignment() != null) {
            setQuantityLayoutGravity(quantityTextModel.getAlignment());
        }

        // Without a button model, a default one uses the config's primary button colour, small
        // size and centred alignment, and that same model also styles the count text.
        if (buttonTextModel == null) {
            buttonTextModel = new LayoutTextModel();
            buttonTextModel.setColor(new ColorModel(MobileConfigManager.getInstance().getConfig()
                    .getPrimaryButtonColor()));
            buttonTextModel.setSize("small");
            buttonTextModel.setAlignment("center");
        }

        ViewUtils.applyLayoutText(getContext().getAssets(), addButton, buttonTextModel);
        ViewUtils.applyLayoutText(getContext().getAssets(), subtractButton, buttonTextModel);
        ViewUtils.applyLayoutText(getContext().getAssets(), countText, buttonTextModel);
    }

    private void onAddClicked(final View v) {
        // The limit is read again on each tap, so a change to the config applies from the next tap
        // on.
        if (quantity >= getMaxQuantityAllowed()) {
            return;
        }

        quantity += 1;
        setQuantity(quantity);
    }

    private void onSubtractClicked(final View v) {
        if (quantity <= 1) {
            return;
        }

        quantity -= 1;
        setQuantity(quantity);
    }

    private void setQuantityLayoutGravity(Alignment alignment) {
        switch (alignment) {
            case CENTER:
                setGravity(Gravity.CENTER);
                break;
            case RIGHT:
                setGravity(Gravity.END);
                break;
            // LEFT and any other value fall to START, while RIGHT maps to END so that it follows
            // right-to-left layouts.
            default:
                setGravity(Gravity.START);
        }
    }

    /**
     * Gets the quantity of this view
     * @return the quantity
     */
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        if (quantity < 1) {
            return;
        }

        // The listener runs before the field and text update, so during the callback getQuantity
        // still returns the old value; no maximum is checked on this path.
        if (quantityListener != null) {
            quantityListener.onQuantityChanged(quantity);
        }
        this.quantity = quantity;
        countText.setText(String.format(Locale.ENGLISH, "%s %d", productLabel, quantity));
        countText.setContentDescription(getContext().getString(R.string.pdp_quantity, quantity));
    }

    public void setProductMaxquantity(Integer productMaxQuantity) {
        this.productMaxQuantity = productMaxQuantity;
    }

    public int getMaxQuantityAllowed() {
        int maxProductQuantityFromSetting = MobileConfigManager.getInstance().getConfig().getMaxProductCount();
        // For example, a product limit of 3 with an app limit of 10 gives 3, and a null or 0
        // product limit gives 10.
        if (productMaxQuantity != null && productMaxQuantity > 0) {
            // If product level limit is present, use the min of product level limit and app level limit
            return Math.min (productMaxQuantity, maxProductQuantityFromSetting);
        }
        // if product level limit is not present, use only app level limit
        return maxProductQuantityFromSetting;
    }

    /**
     * Callback to notify listeners when the quantity changes
     */
    public interface OnQuantityChangedListener {
        public void onQuantityChanged(int quantity);
    }
}
