package com.calvafen.mobile.consumer.product;

import android.text.TextUtils;

import com.android.volley.Response;
import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.catalog.variant.VariantItem;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the products of a variant group for the product page, with their options.
 *
 * <p>The group comes from "productdetails" with the group's variantGroupID. The reply is the
 * group's product, whose "Variants" array holds one product object per variant; a reply without
 * it is a group of one. A variant's options are its "Color", "Size" and "DeliveryType" values. A
 * gift card group may give its amount choice as "GiftCardMinValue", "GiftCardMaxValue",
 * "GiftCardStepValue", "GiftCardTitle" and "GiftCardSubtitle".
 */
public final class ProductFetcher {

    private static final String[] OPTION_TYPES = {"Color", "Size", "DeliveryType"};

    private ProductFetcher() {
    }

    /**
     * Returns the request's tag, which cancels it. Failures are only logged; the listener hears
     * only a loaded group.
     */
    public static String fetchVariantGroup(String variantGroupId, Optional<String> storeId, boolean shouldCache,
                                           final Response.Listener<ProductData> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("merchantID", CalvaFenApplication.getInstance().merchantId);
        params.put("variantGroupID", variantGroupId);
        if (storeId.isPresent() && !storeId.get().isEmpty()) {
            params.put("storeId", storeId.get());
        }
        String tag = "ProductFetcher_" + variantGroupId;
        ApiClient.fetch(tag, shouldCache, params, "productdetails",
                response -> listener.onResponse(parseVariantGroup(response)), new ApiCallback());
        return tag;
    }

    static ProductData parseVariantGroup(JSONObject response) {
        List<Product2> products = new ArrayList<>();
        JSONArray variantsJson = response.optJSONArray("Variants");
        if (variantsJson != null) {
            for (int i = 0; i < variantsJson.length(); i++) {
                JSONObject variantJson = variantsJson.optJSONObject(i);
                if (variantJson != null) {
                    products.add(new Product2(variantJson));
                }
            }
        } else {
            products.add(new Product2(response));
        }

        List<Variant> variants = new ArrayList<>();
        ArrayListMultimap<String, VariantItem> options = ArrayListMultimap.create();
        for (Product2 product : products) {
            Map<String, String> values = new LinkedHashMap<>();
            for (String type : OPTION_TYPES) {
                String value = product.getAttrValue(type);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                values.put(type, value);
                if (!hasValue(options.get(type), value)) {
                    options.put(type, new VariantItem(type, value, value, null));
                }
            }
            variants.add(new Variant(product.getProductID(), values));
        }

        ProductData.Attributes attributes = new ProductData.Attributes();
        attributes.setMinValue(optInteger(response, "GiftCardMinValue"));
        attributes.setMaxValue(optInteger(response, "GiftCardMaxValue"));
        attributes.setStepValue(optInteger(response, "GiftCardStepValue"));
        attributes.setTitle(response.optString("GiftCardTitle", null));
        attributes.setSubtitle(response.optString("GiftCardSubtitle", null));

        return new ProductData(products, variants, options, attributes);
    }

    private static boolean hasValue(List<VariantItem> items, String value) {
        for (VariantItem item : items) {
            if (value.equals(item.getValue())) {
                return true;
            }
        }
        return false;
    }

    private static Integer optInteger(JSONObject json, String key) {
        return json.has(key) && !json.isNull(key) ? json.optInt(key) : null;
    }
}
