/*
 * Loads bundle and product data through ProductApi and reshapes the replies for the caller.
 * fetchBundleProducts sends one product-detail request per variant group and turns each reply into
 * one product that carries the group's price range and image. Once success and error callbacks
 * together reach the request count, it answers in the order of the requested ids. fetchBundle and
 * fetchBundleProductList read the productBundles array of a bundle reply, fetchProductsByIds
 * reorders its reply to the requested ids, and the other methods forward to ProductApi.
 */
package com.calvafen.mobile.consumer.v2.product;

import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.android.volley.Response;
import com.google.common.base.Joiner;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.model.search.SearchRefinements;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductBundleRepository {
    private final ProductApi requests;

    @Inject
    public ProductBundleRepository(ProductApi requests) {
        this.requests = requests;
    }

    /**
     * An empty id list sends no requests, so no callback ever compares the counter and the
     * listener is never called.
     */
    public void fetchBundleProducts(final List<String> variantGroupIds,
                                    final String session,
                                    final Response.Listener<List<Product2>> listener) {
        final int totalRequests = variantGroupIds.size();
        // Success and error callbacks share this counter. Whichever reply makes it equal
        // totalRequests triggers the ordered result, so each request must count exactly once.
        final AtomicInteger completedRequests = new AtomicInteger(0);
        final List<Product2> products = new ArrayList<>();
        Response.Listener<List<Product2>> register =
                (group) -> onBundleProductsLoaded(products, completedRequests, totalRequests,
                        variantGroupIds, listener, group);
        ApiCallback errorListener = new ApiCallback() {
            @Override
            public void onError(ApiError error) {
                onRequestDone();
            }

            @Override
            public void onFailure(ApiError error) {
                onRequestDone();
            }

            private void onRequestDone() {
                // A failed group still counts as done, so the result comes back without that group
                // instead of never arriving.
                int num = completedRequests.incrementAndGet();
                if (num == totalRequests) {
                    filterByVariantGroup(variantGroupIds, products, listener);
                }
            }
        };

        for (String id : variantGroupIds) {
            requests.getProductDetails(id, session,
                    CalvaFenApplication.getInstance().getSelectedStoreId(),
                    register, errorListener);
        }
    }

    private void onBundleProductsLoaded(List<Product2> products,
                                        AtomicInteger completedRequests, int totalRequests,
                                        List<String> variantGroupIds,
                                        Response.Listener<List<Product2>> listener,
                                        List<Product2> group) {
        // A null or empty group adds no product but is still counted below.
        if (group != null && group.size() > 0) {
            Object[] priceRange = computePriceRange(group);
            // computePriceRange always returns three entries, so these reads always happen. min
            // and max are null only when the group has no prices.
            Double minVariantPrice = priceRange.length > 2 ? (Double) priceRange[0] : null;
            Double maxVariantPrice = priceRange.length > 2 ? (Double) priceRange[1] : null;
            String bundleImageUrl = priceRange.length > 2 ? (String) priceRange[2] : null;
            // The first variant in the reply stands for the whole group.
            Product2 bundleProduct = group.get(0);
            bundleProduct.nullOutSalesPriceIfNecessary();

            // Rebuild the product without its ProductID field.
            JSONObject json = bundleProduct.getJson();
            if (json.has("ProductID")) {
                json.remove("ProductID");
                bundleProduct = new Product2(json);
            }

            // Prices are set after the rebuild so they land on the product that is actually added.
            bundleProduct.setMinVariantPrice(minVariantPrice);
            bundleProduct.setMaxVariantPrice(maxVariantPrice);
            // The image is replaced only when some variant had a URL that passed the checks in
            // computePriceRange.
            if (bundleImageUrl != null) {
                bundleProduct.setImageURL(bundleImageUrl);
            }
            products.add(bundleProduct);
        }

        // Counted after the add, so the final filter sees this product.
        int num = completedRequests.incrementAndGet();
        if (num == totalRequests) {
            filterByVariantGroup(variantGroupIds, products, listener);
        }
    }

    /**
     * Builds the result in the order of the requested ids, matching variant group ids while
     * ignoring case. For ids [b, a] and loaded products [A, B], the output is [B, A]. Products
     * with no matching id are dropped, and an id repeated in the request gives its product twice.
     */
    private void filterByVariantGroup(List<String> variantGroupIds, List<Product2> products,
                                      Response.Listener<List<Product2>> listener) {
        List<Product2> filtered = new ArrayList<>();
        for (String group : variantGroupIds) {
            for (Product2 product : products) {
                if (product.getVariantGroupId() != null &&
                        group.equalsIgnoreCase(product.getVariantGroupId())) {
                    filtered.add(product);
                }
            }
        }
        listener.onResponse(filtered);
    }

    /**
     * Returns {min, max, imageUrl}. For cart prices 10.0, 25.0 and 15.0 it gives 10.0 and 25.0.
     * The image is the URL of the last product whose URL passes either check. min and max stay
     * null for a null or empty list.
     */
    private Object[] computePriceRange(List<Product2> products) {
        Double min = null;
        Double max = null;
        List<Double> variantPrices = new ArrayList<>();
        String bundleImageUrl = null;
        if (products != null) {
            for (Product2 product : products) {
                variantPrices.add(product.getCartPriceDouble());

                boolean isValid = product.getImageUrl() != null &&
                        (URLUtil.isValidUrl(product.getImageUrl()) ||
                        Patterns.WEB_URL.matcher(product.getImageUrl()).matches());
                if (product.getImageUrl() != null && isValid) {
                    bundleImageUrl = product.getImageUrl();
                }
            }
        }
        if (!variantPrices.isEmpty()) {
            min = Collections.min(variantPrices);
            max = Collections.max(variantPrices);
        }

        return new Object[] { min, max, bundleImageUrl};
    }

    /**
     * Returns ProductApi's boolean unchanged. parseBundle narrows the reply to a single
     * ProductBundle.
     */
    public boolean fetchBundle(String bundleId,
                               String storeId,
                               String applicableVersion,
                               Response.Listener<ProductBundle> listener,
                               ApiCallback errorListener) {
        Response.Listener<JSONObject> register = (json) -> parseBundle(listener, json);
        return requests.getProductBundleDetails(bundleId, storeId, applicableVersion,
                register, errorListener);
    }

    /**
     * A null reply or a missing or empty productBundles array gives the listener null. Otherwise
     * only the first bundle is used.
     */
    private static void parseBundle(Response.Listener<ProductBundle> listener, JSONObject json) {
        if (json == null) {
            listener.onResponse(null);
            return;
        }

        JSONArray bundleJsonArray = json.optJSONArray("productBundles");
        if (bundleJsonArray != null && bundleJsonArray.length() > 0) {
            JSONObject bundleJson = bundleJsonArray.optJSONObject(0);
            listener.onResponse(new ProductBundle(bundleJson));
        }
        else {
            listener.onResponse(null);
        }
    }

    /**
     * bundleIds is one comma-separated string sent as a single request. The same string later sets
     * the output order.
     */
    public void fetchBundleProductList(String bundleIds, String storeId,
                                       String applicableVersion, Response.Listener<List<Product2>> listener,
                                       ApiCallback errorListener) {
        Response.Listener<JSONObject> register = (json) -> parseBundleProducts(listener, applicableVersion,
                bundleIds, json);
        requests.getProductBundleDetails(bundleIds, storeId, applicableVersion, register, errorListener);
    }

    /**
     * Unlike parseBundle, missing data gives an empty list rather than null.
     */
    private void parseBundleProducts(Response.Listener<List<Product2>> listener,
                                            String applicableVersion, String bundleIds, JSONObject json) {
        List<Product2> products = new ArrayList<>();
        if (json == null) {
            listener.onResponse(products);
            return;
        }

        JSONArray bundleJsonArray = json.optJSONArray("productBundles");
        if (bundleJsonArray == null || bundleJsonArray.length() == 0) {
            listener.onResponse(products);
            return;
        }

        // A single bundle in DISPLAY mode returns all of its products.
        if ("DISPLAY".equalsIgnoreCase(applicableVersion) && bundleJsonArray.length() == 1) {
            JSONObject bundleJson = bundleJsonArray.optJSONObject(0);
            JSONArray productJsonArray = bundleJson.optJSONArray("products");
            if (productJsonArray != null) {
                for (int i = 0; i < productJsonArray.length(); i++) {
                    JSONObject productJson = productJsonArray.optJSONObject(i);
                    products.add(new Product2(productJson));
                }
            }
            listener.onResponse(products);
            return;
        }

        // Otherwise build one representative product per bundle.
        List<Product2> prodList = new ArrayList<>();
        // pull a product bundle out of the returned json
        for (int n = 0; n < bundleJsonArray.length(); n++) {
            ProductBundle bundle;
            Object[] priceRange;
            Double min = null;
            Double max = null;
            try {
                JSONObject bundleJson = bundleJsonArray.getJSONObject(n);
                bundle = new ProductBundle(bundleJson);
                priceRange = computePriceRange(bundle.getProducts());
                // The maximum is only read when the minimum is present.
                try {
                    min = bundleJson.getDouble("variantMinPrice");
                    max = bundleJson.getDouble("variantMaxPrice");
                }
                catch (JSONException e) {
                    // For example, a bundle with variantMinPrice but no variantMaxPrice keeps its
                    // own minimum and takes the maximum from its products. Without
                    // variantMinPrice, both values come from the products.
                    max = null;
                }

                if (min == null) {
                    min = (priceRange.length > 2) ? (Double) priceRange[0] : null;
                }
                if (max == null) {
                    max = (priceRange.length > 2) ? (Double) priceRange[1] : null;
                }

                // Each product is built from the bundle's own JSON. The
                // bundle's fields are then set on top of it.
                Product2 product = new Product2(bundleJson);
                product.setMinVariantPrice(min);
                product.setMaxVariantPrice(max);
                product.setImageURL(bundle.getImageUrl());
                product.setTitle(bundle.getTitle());
                // The ordering loop below matches on this id.
                product.setProductBundleId(bundle.getBundleId());
                prodList.add(product);
            } catch (JSONException e) {
                continue;
            }
        }

        // Order the products to match the requested bundle IDs.
        for (String groupId : bundleIds.split(",")) {
            for (Product2 product : prodList) {
                // The split does not trim and the match is case-sensitive, so "A, B" looks for "
                // B". Only the first product per id is taken, and bundles not asked for are left
                // out.
                if (groupId.equals(product.getProductBundleId())) {
                    products.add(product);
                    break;
                }
            }
        }
        listener.onResponse(products);
    }

    /**
     * Asks for a page of 20 products starting at offset start.
     */
    public void fetchBundleSearch(String bundleIds, int start, Response.Listener<ProductPage> listener,
                                  ApiCallback errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("bundleIds", bundleIds);
        params.put("start", Integer.toString(start));
        params.put("limit", "20");
        requests.getProductsByBundle(params, listener, errorListener);
    }

    public void fetchProductsByIds(final String[] ids, String storeId,
                                          Response.Listener<List<Product2>> listener,
                                          ApiCallback errorCallback) {
        // A null or empty array is answered at once with an empty list and no request.
        if (ids == null || ids.length <= 0) {
            listener.onResponse(new ArrayList<>());
            return;
        }

        String idList = Joiner.on(',').join(ids);
        Response.Listener<List<Product2>> register =
                (output) -> orderProductsByIds(listener, ids, output);
        // The joined string can be empty only when ids is a single empty string. That case also
        // gets an empty list without a request.
        if (!TextUtils.isEmpty(idList)) {
            requests.getProductsById(idList, storeId, register, errorCallback);
        }
        else {
            listener.onResponse(new ArrayList<>());
        }
    }

    /**
     * Reorders output in place to follow ids. Each id takes the first product whose id matches
     * ignoring case, and that product is removed from the pool, so a repeated id takes a different
     * product. For ids [x, y] and output [Y, z], the result is [Y]. Unmatched ids and unrequested
     * products drop out, and a null listener skips all of it.
     */
    private static void orderProductsByIds(Response.Listener<List<Product2>> listener,
                                           String[] ids, List<Product2> output) {
        if (listener != null) {
            Product2[] sorted = new Product2[ids.length];
            for (int i = 0; i < sorted.length; i++) {
                for (Iterator<Product2> it = output.iterator(); it.hasNext(); ) {
                    Product2 next = it.next();
                    if (ids[i].equalsIgnoreCase(next.getProductID())) {
                        sorted[i] = next;
                        it.remove();
                        break;
                    }
                }
            }

            output.clear();
            for (Product2 product : sorted) {
                if (product != null) {
                    output.add(product);
                }
            }
            listener.onResponse(output);
        }
    }

    public void fetchProductPage(String query, int start, boolean searchBundle,
                                 Integer pbStart, String cookie, String storeId,
                                 Response.Listener<JSONObject> listener,
                                 ApiCallback errorCallback, SearchRefinements refinements) {
        requests.searchProducts(query, start, searchBundle, pbStart, cookie,
                storeId, listener, errorCallback, refinements, false);
    }

    public void fetchMyCloset(String customerId,
                              Response.Listener<List<Product2>> listener,
                              ApiCallback errorListener) {
        requests.getMyCloset(customerId, listener, errorListener);
    }

    /**
     * The cancel methods only forward to ProductApi.
     */
    public void cancelAll() {
        requests.cancelAllRequests();
    }

    public void cancelBundleRequests() {
        requests.cancelBundleRequests();
    }

    public void cancelProductsByIdRequests() {
        requests.cancelProductsByIdRequests();
    }

    public void cancelProductsByBundleRequests() {
        requests.cancelProductsByBundleRequests();
    }
}
