/*
 * Sends add and remove wishlist requests to the API for the logged-in customer, as a lazily
 * created process-wide singleton. Both operations first check the login state; when something is
 * missing they log a warning and return, so no request is sent and no callback runs. A successful
 * add passes its product list to an optional listener through notifyListener and handleResponse;
 * remove responses are handled with no listener. Errors from either request show their message as
 * a toast. Both methods set the app's cartChanged flag once the request is issued.
 */
package com.calvafen.mobile.consumer.wishlist;

import android.text.TextUtils;

import com.android.volley.Response;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.model.Product;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.WishlistRequest;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.WishlistResponse;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.ToastUtils;

import java.util.List;

/**
 * Manages the user's wishlist by interacting with the CalvaFen API
 */
public class WishlistManager {
    private static final Logger log = new Logger("WishlistManager");

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static WishlistManager instance;

    private WishlistManager() {

    }

    /**
     * Synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized WishlistManager getInstance() {
        if (instance == null) {
            instance = new WishlistManager();
        }

        return instance;
    }

    /**
     * The listener, if any, receives the products of the response.
     */
    private void handleResponse(final WishlistResponse wishlistResponse, Response.Listener<List<Product>> listener) {
        // The product list is read even when there is no listener to receive it.
        final List<Product> productList = wishlistResponse.getProducts();
        if (listener != null) {
            listener.onResponse(productList);
        }
    }


    /**
     * Add product unique identifier to the SnapStyleUser's wishlist
     * @param productUniqueId the unique ID of the product
     */
    public void addToWishlist(final String productUniqueId) {
        // Passes no variant group and no listener, so the caller gets no result back.
        addToWishlist(productUniqueId, null, null);
    }

    /**
     * Add product unique identifier to the SnapStyleUser's wishlist
     * @param productUniqueId the unique ID of the product
     * @param listener the listener to be notified on success. can be null if not needed
     */
    public void addToWishlist(final String productUniqueId, String variantGroupId, final Response.Listener<List<Product>> listener) {

        log.debug("saving item to wishlist with id " + productUniqueId);

        // Three checks in order: an email, a customer ID and a session ID. The first one missing
        // logs a warning and ends the call.
        if (TextUtils.isEmpty(LoginHelper.getEmail())) {
            log.warn("SnapStyleUser profile has no email, not sending to backend");
            return;
        }

        if (!SessionManager.getCustomerId().isPresent()) {
            log.warn("Called save wishlist without user being logged in");
            return;
        }

        if (!LoginHelper.getOptionalSessionId().isPresent()) {
            log.warn("Called save wishlist without a session ID");
            return;
        }

        // The session ID is known to be present here.
        WishlistRequest wishlistRequest = new WishlistRequest(productUniqueId, variantGroupId, null);
        // Success passes the whole response to notifyListener, which forwards only its product
        // list.
        ApiClient.addWishlistItem(
                SessionManager.getCustomerId().get(),
                LoginHelper.getOptionalSessionId().get(),
                wishlistRequest,
                wishlistResponse -> notifyListener(listener, wishlistResponse),
                new ApiCallback() {

                    @Override
                    public void onFailure(ApiError apiError) {
                        // Failures and errors are handled alike: the error message is shown as a
                        // toast.
                        onError(apiError);
                    }

                    @Override
                    public void onError(ApiError apiError) {
                        ToastUtils.showToast(apiError.getMessage());
                    }
                }
        );
        // Set when the request is sent, whether or not it later succeeds.
        CalvaFenApplication.getInstance().cartChanged = true;
    }

    /**
     * Takes a raw listener type; handleResponse gives it the response's product list.
     */
    private void notifyListener(Response.Listener listener, WishlistResponse wishlistResponse) {
        handleResponse(wishlistResponse, listener);
    }

    /**
     * Removes a product by its unique identifier from the SnapStyleUser's wishlist
     * @param productUniqueId the unique ID of the product
     */
    public void removeFromWishlist(final String productUniqueId) {

        log.debug("removing item from wishlist with id " + productUniqueId);

        // Checks the session ID, then the customer ID; if either is missing, a warning is logged
        // and nothing is sent.
        if (!LoginHelper.getOptionalSessionId().isPresent()) {
            log.warn("SnapStyleUser profile has no email, not sending to backend");
            return;
        }

        if (!SessionManager.getCustomerId().isPresent()) {
            log.warn("Called remove from wishlist without user being logged in");
            return;
        }

        ApiClient.removeWishlistItem(
                SessionManager.getCustomerId().get(),
                LoginHelper.getOptionalSessionId().get(),
                productUniqueId,
                new Response.Listener<WishlistResponse>() {
                    @Override
                    public void onResponse(WishlistResponse wishlistResponse) {
                        // The response is handled with no listener, so no caller receives the
                        // updated list.
                        handleResponse(wishlistResponse, null);
                    }
                },
                new ApiCallback() {
                    @Override
                    public void onFailure(ApiError apiError) {
                        onError(apiError);
                    }

                    @Override
                    public void onError(ApiError apiError) {
                        ToastUtils.showToast(apiError.getMessage());
                    }
                }
        );
        // Set when the request is sent, as in addToWishlist.
        CalvaFenApplication.getInstance().cartChanged = true;
    }


}
