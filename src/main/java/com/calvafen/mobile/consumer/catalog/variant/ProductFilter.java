package com.calvafen.mobile.consumer.catalog.variant;

import android.text.TextUtils;

import com.colehaan.android.R;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.product.ProductData;
import com.calvafen.mobile.consumer.product.Variant;
import com.calvafen.mobile.consumer.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The variant selection of a PDP: the options of the product's variant group (size, colour...),
 * the value the shopper chose for each, and the products of the group that match the choice. The
 * variant element of the page fills it from the loaded variant data and reports the shopper's
 * choices; the page and the add-to-cart handler read the state and the matching products. A
 * listener hears every choice the shopper makes.
 */
public class ProductFilter {

    /**
     * Told after every choice the shopper makes.
     */
    public interface OnChangeListener {
        void onChange();
    }

    private static final String DENOMINATION = "denomination";

    private ProductData data;
    private final List<String> types = new ArrayList<>();
    private final Map<String, String> selection = new HashMap<>();
    private final Map<String, Product2> productsById = new HashMap<>();
    private OnChangeListener onChangeListener;

    public ProductFilter() {
    }

    /**
     * Takes the variants of the product group and clears the choice. With a product given, the
     * options of that product are chosen up front (the page was opened for an exact variant).
     */
    public void setProductData(ProductData data, Product2 exactProduct) {
        this.data = data;
        types.clear();
        selection.clear();
        productsById.clear();
        if (data == null) {
            return;
        }

        if (data.getProducts() != null) {
            for (Product2 product : data.getProducts()) {
                if (product.getProductID() != null) {
                    productsById.put(product.getProductID(), product);
                }
            }
        }

        // Options in the order the variants name them, then any other option with values.
        Set<String> ordered = new LinkedHashSet<>();
        if (data.getVariants() != null) {
            for (Variant variant : data.getVariants()) {
                ordered.addAll(variant.getOptions().keySet());
            }
        }
        if (data.getVariantMap() != null) {
            List<String> rest = new ArrayList<>(data.getVariantMap().keySet());
            Collections.sort(rest);
            ordered.addAll(rest);
        }
        types.addAll(ordered);

        // An option with a single value needs no choice.
        for (String type : types) {
            List<String> values = getValues(type);
            if (values.size() == 1) {
                selection.put(type, values.get(0));
            }
        }

        if (exactProduct != null && exactProduct.getProductID() != null) {
            Variant variant = findVariant(exactProduct.getProductID());
            if (variant != null) {
                selection.putAll(variant.getOptions());
            }
        }
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * The option names, in display order.
     */
    public List<String> getOptionTypes() {
        return Collections.unmodifiableList(types);
    }

    /**
     * The values of one option, in the order of the variant data.
     */
    public List<String> getValues(String type) {
        List<String> values = new ArrayList<>();
        if (data == null) {
            return values;
        }
        if (data.getVariantMap() != null && data.getVariantMap().containsKey(type)) {
            for (VariantItem item : data.getVariantMap().get(type)) {
                if (item.getValue() != null && !values.contains(item.getValue())) {
                    values.add(item.getValue());
                }
            }
        } else if (data.getVariants() != null) {
            for (Variant variant : data.getVariants()) {
                String value = variant.getOption(type);
                if (value != null && !values.contains(value)) {
                    values.add(value);
                }
            }
        }
        return values;
    }

    /**
     * The item of the variant data for this value, or null.
     */
    public VariantItem getItem(String type, String value) {
        if (data == null || data.getVariantMap() == null) {
            return null;
        }
        for (VariantItem item : data.getVariantMap().get(type)) {
            if (TextUtils.equals(item.getValue(), value)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The value chosen for an option, or null.
     */
    public String getSelectedValue(String type) {
        return selection.get(type);
    }

    /**
     * The shopper chose a value (null to unchoose it); the listener is told.
     */
    public void select(String type, String value) {
        if (value == null) {
            selection.remove(type);
        } else {
            selection.put(type, value);
        }
        if (onChangeListener != null) {
            onChangeListener.onChange();
        }
    }

    /**
     * Back to no choice, except the options with a single value. The listener is not told.
     */
    public void clearSelection() {
        selection.clear();
        for (String type : types) {
            List<String> values = getValues(type);
            if (values.size() == 1) {
                selection.put(type, values.get(0));
            }
        }
    }

    /**
     * True when some product has this value together with the values chosen for the other
     * options.
     */
    public boolean isAvailable(String type, String value) {
        if (data == null || data.getVariants() == null || data.getVariants().isEmpty()) {
            return true;
        }
        for (Variant variant : data.getVariants()) {
            if (!TextUtils.equals(variant.getOption(type), value)) {
                continue;
            }
            boolean matches = true;
            for (Map.Entry<String, String> chosen : selection.entrySet()) {
                if (!chosen.getKey().equals(type)
                        && variant.getOption(chosen.getKey()) != null
                        && !chosen.getValue().equals(variant.getOption(chosen.getKey()))) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                return true;
            }
        }
        return false;
    }

    /**
     * The products of the group whose options agree with every value chosen; all of them when
     * nothing is chosen. Empty before the variants are loaded.
     */
    public List<Product2> getMatchingProducts() {
        List<Product2> matching = new ArrayList<>();
        if (data == null || data.getProducts() == null) {
            return matching;
        }
        if (data.getVariants() == null || data.getVariants().isEmpty() || selection.isEmpty()) {
            matching.addAll(data.getProducts());
            return matching;
        }
        for (Variant variant : data.getVariants()) {
            boolean matches = true;
            for (Map.Entry<String, String> chosen : selection.entrySet()) {
                if (!chosen.getValue().equals(variant.getOption(chosen.getKey()))) {
                    matches = false;
                    break;
                }
            }
            Product2 product = productsById.get(variant.getProductId());
            if (matches && product != null && !matching.contains(product)) {
                matching.add(product);
            }
        }
        return matching;
    }

    /**
     * The options that have no value chosen yet, in display order.
     */
    public List<String> getUnselectedTypes() {
        List<String> unselected = new ArrayList<>();
        for (String type : types) {
            if (!selection.containsKey(type)) {
                unselected.add(type);
            }
        }
        return unselected;
    }

    /**
     * The options still to choose; all options when each has a value but together they match no
     * product.
     */
    public List<String> getOptionLabels() {
        List<String> unselected = getUnselectedTypes();
        return unselected.isEmpty() ? new ArrayList<>(types) : unselected;
    }

    /**
     * The keys of the options in getOptionLabels(), in the same order.
     */
    public List<String> getFilterKeys() {
        return getOptionLabels();
    }

    public VariantStatus getState() {
        if (data == null) {
            return VariantStatus.VARIANTS_NOT_SET;
        }
        if (!getUnselectedTypes().isEmpty()) {
            return VariantStatus.OPTIONS_UNSELECTED;
        }
        int matches = getMatchingProducts().size();
        if (matches == 1) {
            return VariantStatus.VARIANT_SELECTED;
        }
        // With no options at all there is nothing to choose: the product itself is meant.
        return matches > 1 || types.isEmpty() ? VariantStatus.TOO_MANY_MATCHES : VariantStatus.OPTIONS_UNSELECTED;
    }

    public VariantStatus getStatus() {
        return getState();
    }

    /**
     * Every option has a value chosen.
     */
    public boolean isSelectionComplete() {
        return data != null && getUnselectedTypes().isEmpty();
    }

    /**
     * The product chosen, when the choice matches exactly one.
     */
    public Optional<Product2> getSelection() {
        if (getState() == VariantStatus.VARIANT_SELECTED) {
            return Optional.of(getMatchingProducts().get(0));
        }
        return Optional.absent();
    }

    /**
     * True when a single product is chosen, so its own price replaces a price range on the page.
     */
    public boolean getPricingOptions() {
        return getState() == VariantStatus.VARIANT_SELECTED;
    }

    /**
     * Checks that every option has a value (a typed gift card amount stands for the denomination)
     * and that the choice matches a product. Unless only checking for the custom field step, a
     * failed check tells the shopper the first option to choose, through errorFormat (with one %s
     * for the option name).
     */
    public boolean validate(boolean fetchCustomFields, boolean hasAmount, String errorFormat) {
        if (data == null) {
            if (!fetchCustomFields) {
                ToastUtils.show(R.string.ui_product_detail_data_loading_err);
            }
            return false;
        }
        List<String> unselected = getUnselectedTypes();
        if (hasAmount) {
            for (int i = unselected.size() - 1; i >= 0; i--) {
                if (DENOMINATION.equalsIgnoreCase(unselected.get(i))) {
                    unselected.remove(i);
                }
            }
        }
        boolean matched = !getMatchingProducts().isEmpty() || types.isEmpty() || hasAmount;
        if (unselected.isEmpty() && matched) {
            return true;
        }
        if (!fetchCustomFields) {
            String option = unselected.isEmpty() ? (types.isEmpty() ? "" : types.get(0)) : unselected.get(0);
            // "Color: Red" names the option "Color".
            if (option.contains(":") && !TextUtils.isEmpty(option.split(":")[0])) {
                option = option.split(":")[0].trim();
            }
            ToastUtils.show(String.format(errorFormat, option));
        }
        return false;
    }

    private Variant findVariant(String productId) {
        if (data.getVariants() == null) {
            return null;
        }
        for (Variant variant : data.getVariants()) {
            if (productId.equals(variant.getProductId())) {
                return variant;
            }
        }
        return null;
    }
}
