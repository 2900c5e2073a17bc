package com.calvafen.mobile.consumer.ui.product.v2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.catalog.variant.ProductFilter;
import com.calvafen.mobile.consumer.catalog.variant.VariantItem;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ColorModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.PDPSwatchTypeModel;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.product.ProductData;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The VARIANTS element of the PDP: one row per variant option (size, colour...) with a chip per
 * value, the gift card amount field for gift cards, and the shopper's custom field answers with a
 * link to edit them. A tap on a chip chooses that value in the page's ProductFilter, which tells
 * the page; the custom field answers go to the page through its callback.
 */
public class ProductVariantElement extends LinearLayout {

    private static final String DENOMINATION = "denomination";

    private final ProductFilter filter;
    private final ProductSwatches settings;
    private final ProductPageLayoutBuilder.ProductPageCallback listener;

    private final LinearLayout rowsContainer;
    private final TextView customFieldsText;
    private final TextView customFieldsLink;
    private EditText giftCardEditText;

    private boolean validating;
    private Product2.CustomField[] customFields = new Product2.CustomField[0];

    public ProductVariantElement(Context context, ProductFilter filter, ProductSwatches settings,
                                 ProductPageLayoutBuilder.ProductPageCallback listener) {
        super(context);
        this.filter = filter;
        this.settings = settings;
        this.listener = listener;

        setOrientation(VERTICAL);
        int padding = ViewUtils.dipToPx(8, context);
        setPadding(padding, padding, padding, padding);

        rowsContainer = new LinearLayout(context);
        rowsContainer.setOrientation(VERTICAL);
        addView(rowsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        customFieldsText = new TextView(context);
        customFieldsText.setVisibility(GONE);
        addView(customFieldsText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        customFieldsLink = new TextView(context);
        customFieldsLink.setText(R.string.pdp_edit_custom_fields);
        customFieldsLink.setPaintFlags(customFieldsLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        customFieldsLink.setPadding(0, padding, 0, padding);
        customFieldsLink.setVisibility(GONE);
        customFieldsLink.setOnClickListener(v -> listener.onRefresh());
        addView(customFieldsLink, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Loads the variants into the filter (choosing the shown product's options when the page was
     * opened for an exact variant) and draws the option rows.
     */
    public void bindProductData(ProductData data, Product2 product, boolean exactVariant) {
        filter.setProductData(data, exactVariant ? product : null);

        boolean giftCard = product != null && (product.getGiftCardPrice() != null
                || Boolean.TRUE.equals(product.isVirtualGiftCard()));
        for (String type : filter.getOptionTypes()) {
            giftCard |= DENOMINATION.equalsIgnoreCase(type);
        }
        if (giftCard && giftCardEditText == null) {
            giftCardEditText = new EditText(getContext());
            giftCardEditText.setHint(R.string.pdp_gift_card_amount_hint);
            giftCardEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            addView(giftCardEditText, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        if (product != null && product.getCustomFieldsForRequest() != null) {
            customFields = product.getCustomFieldsForRequest();
        }
        resetView();
        showCustomFields();
    }

    /**
     * The gift card amount field, or null for a product that is no gift card.
     */
    public EditText getGiftCardEditText() {
        return giftCardEditText;
    }

    /**
     * Every option has a value, or only the denomination is open and an amount is typed.
     */
    public boolean isSelectionComplete() {
        if (filter.isSelectionComplete()) {
            return true;
        }
        List<String> unselected = filter.getUnselectedTypes();
        return unselected.size() == 1 && DENOMINATION.equalsIgnoreCase(unselected.get(0))
                && giftCardEditText != null && giftCardEditText.getText().length() > 0;
    }

    /**
     * Marks the options that still need a value.
     */
    public void validateSelection() {
        validating = true;
        resetView();
    }

    /**
     * Back to no choice (options with a single value stay chosen).
     */
    public void clearSelection() {
        filter.clearSelection();
        validating = false;
        resetView();
    }

    /**
     * After an add to the cart: no choice, no custom field answers and no amount.
     */
    public void refresh() {
        customFields = new Product2.CustomField[0];
        if (giftCardEditText != null) {
            giftCardEditText.setText("");
        }
        clearSelection();
        showCustomFields();
    }

    /**
     * Redraws the rows from the filter's current choice.
     */
    public void resetView() {
        rowsContainer.removeAllViews();
        for (String type : filter.getOptionTypes()) {
            rowsContainer.addView(createRow(type));
        }
    }

    /**
     * The answers from the custom field dialog; the page gets them for the cart request.
     */
    public void setCustomFields(List<Product2.CustomField> fields) {
        customFields = fields != null ? fields.toArray(new Product2.CustomField[0]) : new Product2.CustomField[0];
        showCustomFields();
        listener.onVariantsUpdated(customFields);
    }

    /**
     * The shopper did not get the custom field dialog: the link to open it is shown.
     */
    public void showCustomFieldsPrompt() {
        customFieldsLink.setVisibility(VISIBLE);
    }

    private void showCustomFields() {
        if (customFields.length == 0) {
            customFieldsText.setVisibility(GONE);
            return;
        }
        List<String> lines = new ArrayList<>();
        for (Product2.CustomField field : customFields) {
            lines.add(field.getKey() + ": " + field.getValue());
        }
        customFieldsText.setText(TextUtils.join("\n", lines));
        customFieldsText.setVisibility(VISIBLE);
        customFieldsLink.setVisibility(VISIBLE);
    }

    private View createRow(final String type) {
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(VERTICAL);

        String selected = filter.getSelectedValue(type);
        TextView title = new TextView(context);
        title.setText(selected != null ? type + ": " + labelOf(type, selected) : type);
        ViewUtils.applyLayoutText(context.getAssets(), title, settings.getVariantTextStyle());
        if (validating && selected == null) {
            title.setTextColor(Color.RED);
        }
        row.addView(title);

        HorizontalScrollView scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        LinearLayout chips = new LinearLayout(context);
        chips.setOrientation(HORIZONTAL);
        scroller.addView(chips);

        int margin = ViewUtils.dipToPx(4, context);
        int padding = ViewUtils.dipToPx(10, context);
        for (final String value : filter.getValues(type)) {
            boolean isSelected = value.equals(selected);
            boolean available = filter.isAvailable(type, value);
            // The configuration can hide the chosen colour or size from its row.
            if (isSelected && ((settings.hidesSelectedColorVariant() && isColor(type)) || (settings.hidesSelectedSizeVariant() && !isColor(type)))
                    && filter.getValues(type).size() > 1) {
                continue;
            }
            if (!available && !settings.graysOutUnavailableSwatches()) {
                continue;
            }

            TextView chip = new TextView(context);
            chip.setText(labelOf(type, value));
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(padding, padding / 2, padding, padding / 2);
            chip.setBackground(chipBackground(isSelected));
            chip.setTextColor(isSelected ? Color.WHITE : Color.BLACK);
            chip.setEnabled(available);
            chip.setAlpha(available ? 1f : 0.4f);
            chip.setContentDescription(type + " " + labelOf(type, value));
            chip.setOnClickListener(v -> onValueClicked(type, value));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, margin, margin, margin);
            chips.addView(chip, params);
        }
        row.addView(scroller);
        return row;
    }

    private void onValueClicked(String type, String value) {
        // A second tap on the chosen value unchooses it.
        String newValue = value.equals(filter.getSelectedValue(type)) ? null : value;
        filter.select(type, newValue);
        resetView();
        // The add-to-cart handler takes the answers given so far along with the new choice.
        if (customFields.length > 0) {
            listener.onVariantsSelected(customFields);
        }
    }

    private String labelOf(String type, String value) {
        VariantItem item = filter.getItem(type, value);
        return item != null ? item.getLabel() : value;
    }

    private boolean isColor(String type) {
        if (settings.getSwatchTypes() != null) {
            for (PDPSwatchTypeModel swatchType : settings.getSwatchTypes()) {
                if (type.equalsIgnoreCase(swatchType.getVariantName())) {
                    return "SWATCH".equalsIgnoreCase(swatchType.getSwatchType());
                }
            }
        }
        return type.toLowerCase().contains("colo");
    }

    private GradientDrawable chipBackground(boolean selected) {
        ColorModel primary = settings.getPrimaryColor();
        ColorModel secondary = settings.getSecondaryColor();
        int selectedColor = primary != null ? primary.toAndroidColor() : Color.DKGRAY;
        int borderColor = secondary != null ? secondary.toAndroidColor() : Color.GRAY;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ViewUtils.dipToPx(4, getContext()));
        drawable.setColor(selected ? selectedColor : Color.WHITE);
        drawable.setStroke(ViewUtils.dipToPx(1, getContext()), selected ? selectedColor : borderColor);
        return drawable;
    }
}
