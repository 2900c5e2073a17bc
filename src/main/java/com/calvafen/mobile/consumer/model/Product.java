package com.calvafen.mobile.consumer.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.calvafen.mobile.consumer.product.Product2;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * A product as the wishlist, closet and product-by-id calls return it. It is always backed by
 * its product JSON, also when Gson reads it from a reply (see {@link GsonAdapter}), so the
 * attributes that only these calls carry (item type, sub-variant group, store) and the values
 * the wishlist changes (list price, like count) are read from and written to that JSON.
 */
@JsonAdapter(Product.GsonAdapter.class)
public class Product extends Product2 {

    public Product(JSONObject json) {
        super(json);
    }

    private JSONObject json() {
        if (getJson() == null) {
            setJson(new JSONObject());
        }
        return getJson();
    }

    private void put(String key, Object value) {
        try {
            json().put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            // only thrown for NaN or infinite numbers, which are left out
        }
    }

    private Double number(String key) {
        if (getJson() == null || getJson().isNull(key)) {
            return null;
        }
        double value = getJson().optDouble(key);
        return Double.isNaN(value) ? null : value;
    }

    /**
     * "VARIANT" for a wishlist item that stands for a whole variant group, whose color and size
     * are not chosen yet.
     */
    public String getItemType() {
        return getAttrValue("ItemType");
    }

    @Override
    public void setItemType(String itemType) {
        super.setItemType(itemType);
        put("ItemType", itemType);
    }

    public String getSubVariantGroupId() {
        return getAttrValue("SubVariantGroupID");
    }

    /**
     * The list price, or null when the product has none.
     */
    public Double getPrice() {
        return number("ListPrice");
    }

    public void setPrice(double price) {
        put("ListPrice", price);
    }

    @Override
    public double getPriceDouble() {
        Double price = getPrice();
        return price == null ? 0.0 : price;
    }

    /**
     * The sales price, the list price when the product is not on sale.
     */
    public double getSalesPriceDouble() {
        return getCartPriceDouble();
    }

    /**
     * The price the product sells at: the sales price, or the list price when it is not on sale.
     */
    public String getFormattedSalesPrice() {
        return getSalesPriceDouble() > 0 ? getFormattedCartPrice() : getFormattedPrice();
    }

    @Override
    public Integer getLikeCount() {
        Double likes = number("LikeCount");
        return likes == null ? null : likes.intValue();
    }

    public void setLikeCount(Integer likeCount) {
        put("LikeCount", likeCount);
    }

    /**
     * The store the product is reserved at, or null when it has none.
     */
    public Store getStore() {
        return TextUtils.isEmpty(getStoreId()) ? null : new Store(getStoreId());
    }

    public static class Store {
        private final String storeId;

        Store(String storeId) {
            this.storeId = storeId;
        }

        public String getStoreId() {
            return storeId;
        }
    }

    /**
     * Reads a product object of a reply into a Product backed by that object, and writes a
     * Product as its JSON.
     */
    static class GsonAdapter extends TypeAdapter<Product> {
        private static final TypeAdapter<JsonElement> ELEMENTS = new Gson().getAdapter(JsonElement.class);

        @Override
        public void write(JsonWriter out, Product product) throws IOException {
            if (product == null) {
                out.nullValue();
                return;
            }
            ELEMENTS.write(out, JsonParser.parseString(product.json().toString()));
        }

        @Override
        public Product read(JsonReader in) throws IOException {
            JsonElement element = JsonParser.parseReader(in);
            if (element == null || !element.isJsonObject()) {
                return null;
            }
            try {
                return new Product(new JSONObject(element.toString()));
            } catch (JSONException e) {
                throw new JsonParseException(e);
            }
        }
    }
}
