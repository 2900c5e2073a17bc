/*
 * Builds Volley JSON requests for the catalog endpoints and queues them. It covers product search,
 * product bundles, product details, products by id or by bundle, and a customer's closet, and
 * turns the JSON replies into Product2 lists or ProductPage objects for the caller's listener.
 * Each request gets a tag: a string built from the query, the URL, or the value
 * ApiClient.createRequest returns. The tag is recorded in one of six per-kind lists, which are the
 * only state shared between calls. The cancel methods walk these lists and ask the shared
 * ApiClient queue to cancel matching tags. The merchant id goes into search and details queries,
 * the group only into search.
 */
package com.calvafen.mobile.consumer.v2.product;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.google.common.collect.Maps;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.model.search.SearchRefinements;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.network.ErrorListenerWrapper;
import com.calvafen.mobile.consumer.predictspringapi.network.JsonApiRequest;
import com.calvafen.mobile.consumer.predictspringapi.network.JsonResponseListener;
import com.calvafen.mobile.consumer.util.ColorUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductApi {
    private final String merchantId;
    private final String group;

    /**
     * Each list holds the tags of one kind of request so they can be cancelled later. Every call
     * adds a tag, and only cancelRequest removes any, and only from the first four lists.
     */
    private final List<String> searchRequestTags = new ArrayList<>();
    private final List<String> bundleRequestTags = new ArrayList<>();
    private final List<String> productDetailsTags = new ArrayList<>();
    private final List<String> productsByIdTags = new ArrayList<>();
    private final List<String> closetRequestTags = new ArrayList<>();
    private final List<String> productsByBundleTags = new ArrayList<>();

    @Inject
    public ProductApi(String merchantId, String group) {
        this.merchantId = merchantId;
        this.group = group;
    }

    /**
     * Returns the tag the request was queued under, which callers pass to cancelRequest. For a
     * product search, paging, store and refinements become URL parameters. With searchBundle true,
     * the bundle endpoint is requested without parameters and the query only feeds the tag.
     */
    public String searchProducts(
            String query,
            int start,
            boolean searchBundle,
            @Nullable Integer pbStart,
            @Nullable String cookie,
            @Nullable String storeId,
            Response.Listener<JSONObject> listener,
            ApiCallback apiCallback,
            SearchRefinements searchRefinements, boolean isUPCSearch
    ) {
        // Stays null on the bundle path, which is how the request below chooses the plain URL over
        // the built one.
        Uri.Builder uriBuilder = null;
        String url;
        if (searchBundle == true) {
            url = ApiClient.getBaseUrl() + "v1/productbundle";
        } else {
            url = ApiClient.getBaseUrl() + "productsearch";
            uriBuilder = Uri.parse(url).buildUpon();
            appendSearchParams(
                    uriBuilder, query,
                    start, pbStart, storeId, searchRefinements, isUPCSearch
            );
        }
        // Joins the query text with the listener's hash code; e.g. query "boots" and hash 4711
        // give "boots4711", and a null query gives "null4711" by string concatenation.
        String tag = query + listener.hashCode();

        JsonApiRequest request = new JsonApiRequest(
                (uriBuilder != null) ? uriBuilder.toString() : url,
                null,
                new JsonResponseListener(tag, listener),
                new ErrorListenerWrapper(tag, apiCallback));

        if (cookie != null) {
            request.setCookie(cookie);
        }
        // The tag is set before queuing so the queue's cancelAll can find it, and the same string
        // is returned to the caller.
        request.setTag(tag);
        ApiClient.getRequestQueue().add(request);
        searchRequestTags.add(tag);

        return tag;
    }

    /**
     * Adds the search parameters to the given builder and returns that builder. merchantID, group,
     * productQuery, start and limit are always sent; the rest only when set. Uri.Builder encodes
     * each value, and repeated "filter" keys are kept as separate parameters.
     */
    private Uri.Builder appendSearchParams(Uri.Builder uriBuilder,
                                           String query, int start,
                                           Integer pbStart, @Nullable String storeId,
                                           SearchRefinements searchRefinements, boolean isUPCSearch) {

        uriBuilder
                .appendQueryParameter("merchantID", merchantId)
                .appendQueryParameter("group", group)
                .appendQueryParameter("productQuery", query)
                .appendQueryParameter("start",
                        Integer.toString(start))
                .appendQueryParameter("limit",
                        Integer.toString(searchRefinements.limit));

        // For a UPC search the query text is sent a second time as the variant id.
        if (isUPCSearch) {
            uriBuilder.appendQueryParameter("productVariantId", query);
        }

        String sort = searchRefinements.getSort().getValue();

        // Omit the sort field when the default sort is selected
        if (!sort.equalsIgnoreCase(SearchRefinements.DEFAULT_SORT.getValue())) {
            uriBuilder.appendQueryParameter("sort", sort);
        }
        if (pbStart != null) {
            uriBuilder.appendQueryParameter("pbStart",
                    Integer.toString(pbStart));
        }
        // Each filter entry becomes its own "filter" parameter in key:value form, e.g. color:red.
        for (Map.Entry<String, String> filter
                : searchRefinements.getFilters().entries()) {
            uriBuilder.appendQueryParameter("filter",
                    filter.getKey() + ":" + filter.getValue());
        }
        // Both price bounds are sent as soon as either is set, and the missing side is filled with
        // 0 or 99999; e.g. only a high of 200 sends priceLow=0 and priceHigh=200.
        if ((searchRefinements.getPriceLow().isPresent() ||
                searchRefinements.getPriceHigh().isPresent())) {
            int priceLow = searchRefinements.getPriceLow().or(0);
            int priceHigh = searchRefinements.getPriceHigh().or(99999);

            uriBuilder
                    .appendQueryParameter("priceLow",
                            Integer.toString(priceLow))
                    .appendQueryParameter("priceHigh",
                            Integer.toString(priceHigh));
        }
        if (storeId != null && !storeId.isEmpty()) {
            uriBuilder.appendQueryParameter("storeId", storeId);
        }
        // The merchant category path goes out as one more filter, unless category components are
        // disabled or the value is null or empty.
        String merchantCategoryComponents =
                searchRefinements.getMerchantCategoryComponents();
        if (!searchRefinements.isCategoryComponentsDisabled() &&
                merchantCategoryComponents != null &&
                !merchantCategoryComponents.isEmpty()) {
            try {
                uriBuilder.appendQueryParameter("filter", URLEncoder.encode(
                        "MerchantCategoryComponents:" + merchantCategoryComponents,
                        "UTF-8"));
            } catch (Exception e) {

            }
        }
        // A selected category adds a last filter in the same key:value form.
        SearchRefinements.CategoryFilter category =
                searchRefinements.getCategoryFilter();
        if (category != null) {
            uriBuilder.appendQueryParameter("filter",
                    category.getKey()+":"+category.getValue());
        }

        return uriBuilder;
    }

    /**
     * Queues a bundle details lookup keyed by its full URL and always returns true. The listener
     * gets the response unchanged, null included.
     */
    public boolean getProductBundleDetails(final String bundleIds,
                                           final String storeId,
                                           final String applicableVersion,
                                           final Response.Listener<JSONObject> listener,
                                           final ApiCallback apiCallback) {
        Map<String, String> params = new HashMap<String, String>();
        if (storeId != null && !storeId.isEmpty()) {
            params.put("storeId", storeId);
        }
        params.put("bundleIds", bundleIds);
        String action = "v1/productbundledetails";
        // Only applicableVersion DISPLAY, in any letter case, switches to v2 and adds type in the
        // caller's spelling; e.g. "display" sends type=display to v2/productbundledetails.
        // Anything else, null included, uses v1 without type.
        if (!TextUtils.isEmpty(applicableVersion) && "DISPLAY".equalsIgnoreCase(applicableVersion)) {
            params.put("type", applicableVersion);
            action = "v2/productbundledetails";
        }
        final String url = ApiClient.buildUrl(action, params);

        Response.Listener<JSONObject> respListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                deliver(response);
            }
            public void deliver(JSONObject result) {
                if (result == null) {
                    listener.onResponse(null);
                } else {
                    listener.onResponse(result);
                }
            }
        };

        JsonApiRequest req = new JsonApiRequest(url,
                null, respListener,
                new ErrorListenerWrapper(url, apiCallback));
        // The URL serves as both the request tag and the error-wrapper tag, so two identical
        // lookups share one tag and cancelling it hits both.
        req.setTag(url);
        bundleRequestTags.add(url);
        ApiClient.getRequestQueue().add(req);

        return true;
    }

    /**
     * Passes the caller's parameters straight to ApiClient.createRequest and turns the reply into
     * a ProductPage. The listener is always called: with an empty page for a null response, and
     * otherwise with whatever was filled in before any JSONException.
     */
    public void getProductsByBundle(
            Map<String, String> params,
            final Response.Listener<ProductPage> respListener,
            final ApiCallback apiCallback
    ) {

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                deliver(response);
            }

            public void deliver(JSONObject response) {
                ProductPage result = new ProductPage();
                if (response != null) {
                    try {
                        // The page count is read from nextProductBundleStart. If that key is
                        // missing, getInt throws and the page is delivered with no products.
                        result.setTotalCount(response.getInt("nextProductBundleStart"));
                        JSONArray productsJSONArray = response.getJSONArray("products");
                        if(productsJSONArray != null) {
                            JSONObject productJSON;
                            // Products keep the order of the JSON array.
                            List<Product2> products = new ArrayList<>(productsJSONArray.length());
                            for(int i = 0; i < productsJSONArray.length(); i++) {
                                productJSON = productsJSONArray.getJSONObject(i);
                                Product2 product = new Product2(productJSON);
                                products.add(product);
                            }
                            result.setProducts(products);
                        }
                    } catch (JSONException ignore) {
                    }
                }
                respListener.onResponse(result);
            }
        };

        // The returned tag is recorded so cancelProductsByBundleRequests can reach it.
        String tag = ApiClient.createRequest("v2/productsbybundle", true, params, "v2/productsbybundle", listener, apiCallback);

        productsByBundleTags.add(tag);
    }

    /**
     * Queues a details request for one variant group, uses the URL as its tag and always returns
     * true. storeId is added only when it is non-null and non-empty.
     */
    public boolean getProductDetails(final String variantGroupId,
                                     final String searchName,
                                     final String storeId,
                                     final Response.Listener<List<Product2>> listener,
                                     final ApiCallback apiCallback) {
        Map<String, String> parameters = Maps.newHashMap();
        parameters.put("merchantID", merchantId);
        parameters.put("variantGroupID", variantGroupId);
        if (searchName != null) {
            parameters.put("searchConfigName", searchName);
        }
        if (storeId != null && !storeId.isEmpty()) {
            parameters.put("storeId", storeId);
        }
        final String url = ApiClient.buildUrl(
                "productdetails", parameters);
        Response.Listener<JSONObject> respListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                notifyProductListener(listener, response);
            }
        };

        JsonApiRequest req = new JsonApiRequest(url,
                null, respListener,
                new ErrorListenerWrapper(url, apiCallback));

        req.setTag(url);
        ApiClient.getRequestQueue().add(req);
        productDetailsTags.add(url);
        return true;
    }

    /**
     * Wraps the single product of a details reply in a list, so the listener gets one element, or
     * an empty list for a null response.
     */
    private static void notifyProductListener(Response.Listener<List<Product2>> listener,
                                              JSONObject response) {
        List<Product2> result = new ArrayList<>();
        if (response != null) {
            result.add(new Product2(response));
        }
        listener.onResponse(result);
    }

    /**
     * productIDs is sent as one string exactly as given, and the reply is parsed by
     * parseProductsById.
     */
    public void getProductsById(String productIDs, String storeId, final Response.Listener<List<Product2>> listener, final ApiCallback apiCallback) {
        HashMap<String, String> params = new HashMap<>();
        if (storeId != null && !storeId.isEmpty()) {
            params.put("storeId", storeId);
        }
        params.put("productIDs", productIDs);

        String tag = ApiClient.createRequest("v1/productsbyid", false, params, "v1/productsbyid", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parseProductsById(listener, apiCallback, response);
            }
        }, apiCallback);

        productsByIdTags.add(tag);
    }

    /**
     * Reads the "products" array into Product2 objects in order. If reading it throws a
     * JSONException, apiCallback gets an error built from the full response body and the listener
     * is not called. A null listener or callback is skipped.
     */
    private static void parseProductsById(Response.Listener<List<Product2>> listener, ApiCallback apiCallback, JSONObject response) {
        try {
            JSONArray jsonArray = response.getJSONArray("products");

            List<Product2> products = new ArrayList<>();

            for (JSONObject json : ColorUtils.toJsonObjects(jsonArray)) {
                Product2 product = new Product2(json);
                products.add(product);
            }

            if (listener != null) {
                listener.onResponse(products);
            }
        } catch (JSONException e) {
            if (apiCallback != null) {
                apiCallback.onError(ApiError.fromBody(response.toString()));
            }
        }

    }

    /**
     * The customer id is formatted into the path, so a null id becomes the text "null"; no query
     * parameters are sent.
     */
    public void getMyCloset(String customerId, final Response.Listener<List<Product2>> listener, final ApiCallback apiCallback) {
        String action = String.format("v1/customer/%s/mycloset", customerId);
        String tag = ApiClient.createRequest(action, false, new HashMap<String, String>(), action, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parseMyCloset(listener, apiCallback, response);
            }
        }, apiCallback);

        closetRequestTags.add(tag);
    }

    /**
     * Works like parseProductsById, but the array sits under the "response" key.
     */
    private static void parseMyCloset(Response.Listener<List<Product2>> listener, ApiCallback apiCallback, JSONObject response) {
        try {
            JSONArray jsonArray = response.getJSONArray("response");

            List<Product2> products = new ArrayList<>();

            for (JSONObject json : ColorUtils.toJsonObjects(jsonArray)) {
                Product2 product = new Product2(json);
                products.add(product);
            }

            if (listener != null) {
                listener.onResponse(products);
            }
        } catch (JSONException e) {
            if (apiCallback != null) {
                apiCallback.onError(ApiError.fromBody(response.toString()));
            }
        }

    }

    /**
     * Cancels whatever the queue holds under this tag and forgets it in the search, bundle,
     * details and products-by-id lists. A null tag does nothing.
     */
    public void cancelRequest(@Nullable String tag) {
        if (tag != null) {
            ApiClient.getRequestQueue().cancelAll(tag);
            searchRequestTags.remove(tag);
            bundleRequestTags.remove(tag);
            productDetailsTags.remove(tag);
            productsByIdTags.remove(tag);
        }
    }

    /**
     * Cancels every recorded bundle-details tag; the tags stay in the list.
     */
    public void cancelBundleRequests() {
        for (String tag : bundleRequestTags) {
            ApiClient.getRequestQueue().cancelAll(tag);
        }
    }

    public void cancelProductsByIdRequests() {
        for (String tag : productsByIdTags) {
            ApiClient.getRequestQueue().cancelAll(tag);
        }
    }

    public void cancelProductsByBundleRequests() {
        for (String tag : productsByBundleTags) {
            ApiClient.getRequestQueue().cancelAll(tag);
        }
    }

    /**
     * Cancels the recorded search, bundle, details, products-by-id and closet tags without
     * emptying the lists.
     */
    public void cancelAllRequests() {
        for (String tag : searchRequestTags) {
            ApiClient.getRequestQueue().cancelAll(tag);
        }

        for (String tag : bundleRequestTags) {
            ApiClient.getRequestQueue().cancelAll(tag);
        }

        for (String tag : productDetailsTags) {
            ApiClient.getRequestQueue().cancelAll(tag);
        }

        for (String tag : productsByIdTags) {
            ApiClient.getRequestQueue().cancelAll(tag);
        }

        for (String tag : closetRequestTags) {
            ApiClient.getRequestQueue().cancelAll(tag);
        }
    }
}
