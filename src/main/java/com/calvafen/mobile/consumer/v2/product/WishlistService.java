/*
 * Keeps the current wishlist cached in the inherited data field and changes it through the
 * WishlistApi that apiContext supplies. Adds and removes also send an analytics product event. A
 * removal drops the matching item from the cache before its request is sent. A non-null reply
 * replaces the cache whenever a listener was given. containsProduct and the like-count methods
 * read only this cache, and asProduct converts items from the wider product model so they can be
 * matched and sent as wishlist Products.
 */
package com.calvafen.mobile.consumer.v2.product;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.model.Product;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.WishlistRequest;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.WishlistResponse;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsDispatcher;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsKeys;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.v2.data.core.ApiContext;
import com.calvafen.mobile.consumer.v2.data.base.ApiRequest;
import com.calvafen.mobile.consumer.v2.data.base.BaseApiService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class WishlistService extends BaseApiService<WishlistResponse> {

    @Inject
    public WishlistService(ApiContext apiContext) {
        super(apiContext);
    }

    /**
     * The analytics event is sent before any request, even when apiContext yields no WishlistApi.
     * With a session, the add goes to the customer endpoint and sets the application's
     * wishlistUpdated flag right after queuing, before any reply; otherwise the guest endpoint is
     * used. Both paths show errors as a toast, and onFailure is routed to onError.
     */
    public void addToWishlist(final Product2 item, final AnalyticsDispatcher dispatcher,
                              final String pageCategory,
                              final Response.Listener<List<Product>> listener) {
        final Product product = asProduct(item);

        // Makes sure a cache exists even before any reply arrives.
        if (data == null) {
            data = new WishlistResponse();
        }

        final Response.Listener<WishlistResponse> respListener = response -> onWishlistAddResponse(listener, response);
        Map<Object, Object> context = new HashMap<>();
        context.put(AnalyticsKeys.AnalyticsParam.CATEGORY_PROP1, "");
        context.put(AnalyticsKeys.AnalyticsParam.CATEGORY_PROP2, "");
        context.put(AnalyticsKeys.AnalyticsParam.CATEGORY_PROP3, "");
        context.put(AnalyticsKeys.AnalyticsParam2.PAGENAME_VAR, "");
        context.put(AnalyticsKeys.AnalyticsParam.PAGE_CATEGORY_VALUE, pageCategory);
        dispatcher.trackProductEvent(new AnalyticsEvent(pageCategory, EventCategory.PRODUCT, AnalyticsKeys.AnalyticsAction.ADD_TO_WISHLIST, product.getProductID(), 0), context, product, null);

        WishlistRequest wishlistRequest;
        // A VARIANT item is identified by its variant and sub-variant group ids with no product
        // id. Any other type, null included, is identified by product id alone.
        if ("VARIANT".equals(product.getItemType())) {
            wishlistRequest = new WishlistRequest(null, product.getVariantGroupId(), product.getSubVariantGroupId());
        } else {
            wishlistRequest = new WishlistRequest(product.getProductID(), null, null);
        }

        String sessionId = LoginHelper.getOptionalSessionId().isPresent() ? LoginHelper.getOptionalSessionId().get() : null;
        final ApiRequest apiRequest = apiContext.getRequest(null, getClass());
        if (apiRequest instanceof WishlistApi) {
            final WishlistApi wishlistApi = (WishlistApi) apiRequest;
            if (LoginHelper.getOptionalSessionId().isPresent()) {
                wishlistApi.addCustomerWishlist(LoginHelper.getOptionalSessionId().get(), wishlistRequest, respListener, new ApiCallback() {
                    @Override
                    public void onError(ApiError error) {
                        ToastUtils.show(error.getMessage());

                    }

                    @Override
                    public void onFailure(ApiError error) {
                        onError(error);
                    }
                });
                CalvaFenApplication.getInstance().wishlistUpdated = true;
            } else {
                wishlistApi.addGuestWishlist(wishlistRequest, respListener, new ApiCallback() {
                    @Override
                    public void onError(ApiError error) {
                        ToastUtils.show(error.getMessage());

                    }

                    @Override
                    public void onFailure(ApiError error) {
                        onError(error);
                    }
                });
            }
        }
    }

    /**
     * The reply replaces the cache only when a listener was given. A null reply leaves the cache
     * as it is and delivers an empty list.
     */
    private void onWishlistAddResponse(Response.Listener<List<Product>> listener, WishlistResponse response) {
        if (listener != null) {
            if (response != null) {
                this.data = response;
                listener.onResponse(response.getProducts());
            } else {
                listener.onResponse(new ArrayList<>());
            }
        }
    }

    /**
     * Returns true if a cached item matched and a request was queued. An item matches on product
     * ID, or on variant group when the cached item is a VARIANT, compared ignoring case.
     */
    public boolean removeFromWishlist(Product product,
                                      final AnalyticsDispatcher dispatcher,
                                      final Response.Listener<List<Product>> listener,
                                      final ApiCallback apiCallback) {

        if (data == null) {
            data = new WishlistResponse();
        }

        // Only the first match is handled: it is removed by index and the method returns at once,
        // so the loop never steps over a shifted element.
        for (int i = 0; i < data.getProducts().size(); i++) {
            Product currProduct = data.getProducts().get(i);
            // Shares its match rule with containsProduct; e.g. a cached VARIANT with group "A1"
            // matches a passed product with group "a1" even when the product ids differ. The type
            // checked is the cached item's.
            if (currProduct.getProductID().equals(product.getProductID()) ||
                    (currProduct.getVariantGroupId().equalsIgnoreCase(product.getVariantGroupId()) && "VARIANT".equals(currProduct.getItemType()))) {
                if (dispatcher != null) {
                    Map<Object, Object> context = new HashMap<>();
                    context.put(AnalyticsKeys.AnalyticsParam.CATEGORY_PROP1, "");
                    context.put(AnalyticsKeys.AnalyticsParam.CATEGORY_PROP2, "");
                    context.put(AnalyticsKeys.AnalyticsParam.CATEGORY_PROP3, "");
                    context.put(AnalyticsKeys.AnalyticsParam2.PAGENAME_VAR, "");
                    dispatcher.trackProductEvent(new AnalyticsEvent("WISHLIST", EventCategory.PRODUCT, AnalyticsKeys.AnalyticsAction.REMOVE_FROM_WISHLIST, currProduct.getProductID(), 0), context, currProduct, null);
                }
                // The item leaves the cache before the request is sent, so lookups see it gone at
                // once. A later reply replaces the whole cache.
                data.getProducts().remove(i);

                final Response.Listener<WishlistResponse> respListener = response -> onWishlistRemoveResponse(listener, response);

                String sessionId = LoginHelper.getOptionalSessionId().isPresent() ? LoginHelper.getOptionalSessionId().get() : null;
                final ApiRequest apiRequest = apiContext.getRequest(null, getClass());
                if (apiRequest instanceof WishlistApi) {
                    final WishlistApi wishlistApi = (WishlistApi) apiRequest;
                    // The cached item's type picks the delete call. The session id, if present,
                    // decides between the customer and guest paths.
                    if ("VARIANT".equals(currProduct.getItemType())) {
                        wishlistApi.removeVariantFromWishlist(LoginHelper.getOptionalSessionId(), currProduct.getVariantGroupId(), currProduct.getSubVariantGroupId(), respListener, apiCallback);
                    } else {
                        wishlistApi.removeProductFromWishlist(LoginHelper.getOptionalSessionId(), currProduct.getProductID(), respListener, apiCallback);
                    }
                }

                // Returns true once the cache entry is removed, even when apiContext yields no
                // WishlistApi and nothing is sent.
                return true;
            }
        }
        return false;

    }

    /**
     * Handled like an add reply: only a non-null reply with a listener present replaces the cache.
     */
    private void onWishlistRemoveResponse(Response.Listener<List<Product>> listener, WishlistResponse response) {
        if (listener != null) {
            if (response != null) {
                this.data = response;
                listener.onResponse(response.getProducts());
            } else {
                listener.onResponse(new ArrayList<>());
            }
        }
    }

    /**
     * Gives callers a read-only view of the cached list and creates an empty cache first when none
     * exists.
     */
    public List<Product2> getProducts() {

        if (data == null) {
            data = new WishlistResponse();
        }
        return Collections.unmodifiableList(data.getProducts());
    }

    /**
     * Unlike the other lookups, a missing cache answers false without creating one.
     */
    public boolean containsProduct(String productId, String variantGroupId) {
        if (data == null) {
            return false;
        }

        for (Product p : data.getProducts()) {
            if (p.getProductID().equals(productId) || (p.getVariantGroupId().equalsIgnoreCase(variantGroupId) && "VARIANT".equals(p.getItemType()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The given list becomes the cached products before synchronizeData receives the updated
     * response.
     */
    public void setWishlistProducts(List<Product> products) {
        if (data == null) {
            data = new WishlistResponse();
        }
        data.setProducts(products);
        synchronizeData(this.data);
    }

    /**
     * Returns the like count of the first cached item whose variant group matches, ignoring case,
     * or null when none does. The item type is not checked.
     */
    public Integer getCachedLikeCount(String variantGroupId) {
        if (data == null) {
            data = new WishlistResponse();
        }

        for (Product p : data.getProducts()) {
            if (p.getVariantGroupId().equalsIgnoreCase(variantGroupId)) {
                return p.getLikeCount();
            }
        }
        return null;
    }

    /**
     * Sets the count on every matching cached item. With no match nothing is added, so counts are
     * kept only for items already cached.
     */
    public void cacheLikeCount(String variantGroupId, Integer likeCount) {
        if (data == null) {
            data = new WishlistResponse();
        }

        for (Product p : data.getProducts()) {
            if (p.getVariantGroupId().equalsIgnoreCase(variantGroupId)) {
                p.setLikeCount(likeCount);
            }
        }
    }

    /**
     * Removes the product if it is on the wishlist and adds it otherwise. The listener gets the
     * wishlist as the server returns it.
     */
    public void toggleWishlist(Product2 item, AnalyticsDispatcher dispatcher, String pageCategory,
                               final Response.Listener<List<Product2>> listener) {
        // Adapts the Product listener to the caller's Product2 listener by copying the list.
        final Response.Listener<List<Product>> products = list -> listener.onResponse(new ArrayList<Product2>(list));
        // Removal is tried first, and the item is added only when no cached item matches, so the
        // cache decides which way the toggle goes. Removal errors go to a plain ApiCallback.
        if (!removeFromWishlist(asProduct(item), dispatcher, products, new ApiCallback())) {
            addToWishlist(item, dispatcher, pageCategory, products);
        }
    }

    /**
     * Same test as containsProduct, so with no cache it answers false.
     */
    public boolean isInWishlist(String productId, String variantGroupId) {
        return containsProduct(productId, variantGroupId);
    }

    /**
     * Fetches the wishlist of the customer (or of the guest for an empty id), which then replaces
     * the cached one.
     */
    public void fetchWishlist(String customerId, Response.Listener<WishlistResponse> listener, ApiCallback apiCallback) {
        fetch(customerId, listener, apiCallback);
    }

    public void loadWishlist(String customerId, Response.Listener<WishlistResponse> listener, ApiCallback apiCallback) {
        fetch(customerId, listener, apiCallback);
    }

    public void reset() {
        clear();
    }

    /**
     * A product of another kind is turned into a wishlist Product with the same attributes, the
     * values set on it (such as the item type) included.
     */
    private static Product asProduct(Product2 item) {
        // A Product is returned as it is, not copied, so changes made through the result reach the
        // caller's object.
        if (item instanceof Product) {
            return (Product) item;
        }
        JSONObject json = new JSONObject();
        try {
            if (item.getJson() != null) {
                // The item's JSON is copied through its text, so the puts below never touch the
                // item's own JSON object.
                json = new JSONObject(item.getJson().toString());
            }
            // Gson-serialized fields are laid over the copy, so a key found in both takes the Gson
            // value.
            JSONObject fields = new JSONObject(new Gson().toJson(item, Product2.class));
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                json.put(key, fields.get(key));
            }
        } catch (JSONException e) {
            // keeps the attributes read so far
        }
        return new Product(json);
    }

    /**
     * Cancels through the request object apiContext gives for the current session id, or for null
     * when no session is present.
     */
    public void cancelRequests() {
        String sessionId = LoginHelper.getOptionalSessionId().isPresent() ? LoginHelper.getOptionalSessionId().get() : null;
        apiContext.getRequest(sessionId, getClass()).cancelAll();
    }
}
