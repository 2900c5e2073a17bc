/*
 * Queues wishlist requests for a signed-in customer or a guest through ApiClient.createRequest,
 * each typed to WishlistResponse and sent with SessionManager's current auth token. Add and remove
 * calls for a customer put the session id into the path, while fetch uses the stored customerId;
 * guest calls use the fixed guest path. Every returned tag goes into one of six lists by kind, and
 * cancelAll cancels the add and remove kinds through ApiClient.cancelRequest.
 */
package com.calvafen.mobile.consumer.v2.product;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.WishlistRequest;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.WishlistResponse;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.v2.data.base.ApiRequest;

import java.util.ArrayList;
import java.util.List;

public class WishlistApi implements ApiRequest<WishlistResponse> {

    private final List<String> wishlistGetTags = new ArrayList<>();
    private final List<String> customerAddTags = new ArrayList<>();
    private final List<String> variantRemoveTags = new ArrayList<>();
    private final List<String> productRemoveTags = new ArrayList<>();
    private final List<String> guestGetTags = new ArrayList<>();
    private final List<String> guestAddTags = new ArrayList<>();
    /**
     * Chooses between the customer and guest path in fetch. setCustomerId can change it between
     * calls.
     */
    private String customerId;

    public WishlistApi(String customerId) {
        this.customerId = customerId;
    }

    /**
     * The path segment is the session id, not customerId. The WishlistRequest is handed to
     * createRequest together with the response class.
     */
    public void addCustomerWishlist(String sessionId, WishlistRequest wishlistRequest, final Response.Listener<WishlistResponse> listener, final ApiCallback apiCallback) {
        String action = String.format("v2/customer/%s/wishlist", sessionId);
        String tag = ApiClient.createRequest(action, wishlistRequest, action, listener, apiCallback, WishlistResponse.class, true, SessionManager.getAuthToken());
        customerAddTags.add(tag);
    }

    public void addGuestWishlist(WishlistRequest wishlistRequest, final Response.Listener<WishlistResponse> listener, final ApiCallback apiCallback) {
        String action = String.format("v2/guest/wishlist");
        String tag = ApiClient.createRequest(action, wishlistRequest, action, listener, apiCallback, WishlistResponse.class, true, SessionManager.getAuthToken());
        guestAddTags.add(tag);
    }

    /**
     * Query values are formatted into the action string as given. The sub-variant id is added only
     * on the customer path and only when non-empty; e.g. session S, group A and sub-variant B give
     * v2/customer/S/wishlist?variantGroupId=A&subVariantGroupId=B, while a guest call sends only
     * variantGroupId.
     */
    public void removeVariantFromWishlist(Optional<String> sessionId, String variantGroupId, String subVariantGroupId, final Response.Listener<WishlistResponse> listener, final ApiCallback apiCallback) {
        String action = null;
        if (sessionId.isPresent()) {
            action = String.format("v2/customer/%s/wishlist?variantGroupId=%s", sessionId.get(), variantGroupId);
            if (!TextUtils.isEmpty(subVariantGroupId)) {
                action = action + "&subVariantGroupId=" + subVariantGroupId;
            }
        } else {
            action = String.format("v2/guest/wishlist?variantGroupId=%s", variantGroupId);
        }

        String tag = ApiClient.createRequest(Request.Method.DELETE, action, Optional.<String>absent(), action, listener, apiCallback, WishlistResponse.class, true, SessionManager.getAuthToken());
        variantRemoveTags.add(tag);
    }

    /**
     * Removes by productId instead of the variant parameters; with no session it goes to the guest
     * path.
     */
    public void removeProductFromWishlist(Optional<String> sessionId, String productId, final Response.Listener<WishlistResponse> listener, final ApiCallback apiCallback) {
        String action = null;
        if (sessionId.isPresent()) {
            action = String.format("v2/customer/%s/wishlist?productId=%s", sessionId.get(), productId);
        } else {
            action = String.format("v2/guest/wishlist?productId=%s", productId);
        }

        String tag = ApiClient.createRequest(Request.Method.DELETE, action, Optional.<String>absent(), action, listener, apiCallback, WishlistResponse.class, true, SessionManager.getAuthToken());
        productRemoveTags.add(tag);
    }

    /**
     * Cancels each recorded add and remove tag; the tags stay in their lists.
     */
    @Override
    public void cancelAll() {
        for (String tag : customerAddTags) {
            ApiClient.cancelRequest(tag);
        }
        for (String tag : guestAddTags) {
            ApiClient.cancelRequest(tag);
        }
        for (String tag : variantRemoveTags) {
            ApiClient.cancelRequest(tag);
        }
        for (String tag : productRemoveTags) {
            ApiClient.cancelRequest(tag);
        }
    }

    /**
     * An empty or null customerId selects the guest wishlist, and the tag is filed in the customer
     * or guest get list to match.
     */
    @Override
    public void fetch(Response.Listener<WishlistResponse> listener, ApiCallback apiCallback) {
        if (!TextUtils.isEmpty(customerId)) {
            String action = String.format("v2/customer/%s/wishlist", customerId);
            String tag = ApiClient.createRequest(Request.Method.GET, action, Optional.<String>absent(), action, listener, apiCallback, WishlistResponse.class, true, SessionManager.getAuthToken());
            wishlistGetTags.add(tag);
        } else {
            String action = "v2/guest/wishlist";
            String tag = ApiClient.createRequest(Request.Method.GET, action, Optional.<String>absent(), action, listener, apiCallback, WishlistResponse.class, true, SessionManager.getAuthToken());
            guestGetTags.add(tag);
        }
    }

    /**
     * Changes the path the next fetch uses; requests already queued keep theirs.
     */
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
