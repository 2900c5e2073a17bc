package com.calvafen.mobile.consumer.product;

import android.util.LruCache;

import com.android.volley.Response;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.util.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Simple cache of products
 */

public class ProductsManager {

    private static final Logger logger = new Logger(ProductsManager.class);
    // Holds product ids marked as gifts
    private Set<String> giftProductIds = new HashSet<>();
    /**
     * Holds at most 20 entries, evicting the least recently used. Product IDs and variant group
     * IDs are keys in this same cache.
     */
    private LruCache<String, Product2> productCache = new LruCache<>(20);

    private static ProductsManager instance;

    private ProductsManager() {
    }

    /**
     * Gets the product from cache or API. If getting a product requires accessing the network, the given listener
     * will be called at the end of the API, just as if the requested was called directly to the API.
     *
     * @param productId The product id, or a variant group id prefixed with "variant==".
     * @param listener  The network callback
     * @return The request tag if the request had to be sent to the network
     */
    public String getProduct(final String productId, final Response.Listener<Product2> listener, ApiCallback callback) {

        // Removes the prefix, e.g. "variant==G12" looks up "G12" by variant group.
        if (productId.startsWith("variant==")) {
            return getProductByVariant(productId.replaceFirst("variant==", ""), listener, callback);
        }

        logger.info("Getting product: " + productId);

        if (productCache == null) {
            return null;
        }

        Product2 value = productCache.get(productId);

        // A cached product without JSON is fetched again. On a hit, listener runs synchronously
        // and null is returned, since there is no request to cancel.
        if (value != null && value.getJson() != null) {
            logger.info("Found in cache: " + productId);
            listener.onResponse(value);
            return null;
        }

        logger.info("Going to network: " + productId);

        HashMap<String, String> params = new HashMap<>();
        params.put("merchantID", CalvaFenApplication.getInstance().merchantId);
        final String storeId = CalvaFenApplication.getInstance().getStoreId();
        if (storeId != null && !storeId.isEmpty()) {
            params.put("storeId", storeId);
        }
        params.put("productID", productId);

        // The tag is built from the ID, e.g. "ProductsManager_123". cancelRequests with it cancels
        // every pending request for that ID.
        final String requestTag = "ProductsManager_" + productId;

        ApiClient.fetch(
                requestTag,
                false,
                params,
                "productdetails",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        parseProduct((JSONObject) response);
                    }

                    public void parseProduct(JSONObject response) {
                        Product2 product = new Product2(response);

                        // Cached under the requested ID, not any ID inside the response.
                        productCache.put(productId, product);
                        listener.onResponse(product);
                    }
                }, callback);
        return requestTag;
    }

    public String getProductByVariant(final String variantGroupId, final Response.Listener<Product2> listener, ApiCallback callback) {

        logger.info("Getting product by variant: " + variantGroupId);

        if (productCache == null) {
            return null;
        }

        Product2 value = productCache.get(variantGroupId);

        // Unlike getProduct, any cached entry is returned, even one without JSON.
        if (value != null) {
            logger.info("Found in cache: " + variantGroupId);
            listener.onResponse(value);
            return null;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("merchantID", CalvaFenApplication.getInstance().merchantId);
        params.put("variantGroupID", variantGroupId);

        final String requestTag = "ProductsManager_" + variantGroupId;

        final String storeId = CalvaFenApplication.getInstance().getStoreId();
        if (storeId != null && !storeId.isEmpty()) {
            params.put("storeId", storeId);
        }

        ApiClient.fetch(
                requestTag,
                false,
                params,
                "productdetails",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        parseProduct((JSONObject) response);
                    }

                    public void parseProduct(JSONObject response) {
                        Product2 product = new Product2(response);

                        productCache.put(variantGroupId, product);
                        listener.onResponse(product);
                    }
                }, callback);
        return requestTag;
    }

    /**
     * A null tag, returned on cache hits, is ignored.
     */
    public void cancelRequests(String requestTag) {
        if (requestTag != null) {
            ApiClient.getQueue().cancelAll(requestTag);
        }
    }

    /**
     * Checks if the provided product ID string is a gift product
     *
     * @param productId the product ID to check
     * @return true if gift product, false otherwise
     */
    public boolean isGiftProduct(String productId, String suffix) {
        logger.info("checking product as gift with id " + productId);

        // The stored key is ID plus suffix, e.g. "A" with "-1" is "A-1". Checks and removals must
        // pass the same suffix used when marking.
        String targetId = suffix != null ? productId + suffix : productId;
        return giftProductIds.contains(targetId);
    }

    /**
     * Sets the provided product ID as a gift product
     *
     * @param productId the product ID to set as gift product
     */
    public void markAsGift(String productId, String suffix) {
        logger.info("setting product as gift with id " + productId);

        String targetId = suffix != null ? productId + suffix : productId;
        giftProductIds.add(targetId);
    }

    /**
     * Unsets the provided product ID as a gift product
     *
     * @param productId the product ID to remove as gift product
     */
    public void unmarkAsGift(String productId, String suffix) {
        logger.info("removing product as gift with id " + productId);

        String targetId = suffix != null ? productId + suffix : productId;
        giftProductIds.remove(targetId);
    }

    /**
     * Lazy singleton; only creation is synchronized.
     */
    public static synchronized ProductsManager getInstance() {
        if (instance == null) {
            instance = new ProductsManager();
        }
        return instance;
    }
}
