package com.calvafen.mobile.consumer.catalog.search;

import com.calvafen.mobile.consumer.product.Product2;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the product objects of a search reply ("response"/"docs") into products.
 */
public final class ProductParser {

    private ProductParser() {
    }

    /**
     * One product per entry, in order. Throws when an entry is not an object.
     */
    public static List<Product2> parseProducts(JSONArray docs) throws JSONException {
        List<Product2> products = new ArrayList<>(docs.length());
        for (int i = 0; i < docs.length(); i++) {
            products.add(new Product2(docs.getJSONObject(i)));
        }
        return products;
    }
}
