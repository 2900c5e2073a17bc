/*
 * Sends category list requests through ApiClient and cancels them again. The path constant is both
 * the endpoint and the request tag, which ties fetchCategories to cancelAll. No auth token goes
 * with a request, so the category list needs no signed-in session.
 */
package com.calvafen.mobile.consumer.v2.category;

import com.android.volley.Response;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CategoryListRequest;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CategoryListResponse;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;

/**
 * Posts category list requests. Every request carries the same tag, so cancelAll stops all of
 * them at once.
 */
public class CategoryApi {
    /**
     * Changing this value changes both the endpoint and the tag that cancelAll cancels by.
     */
    static final String CATEGORIES_PATH = "v1/categories";

    public void fetchCategories(CategoryListRequest request,
                                Response.Listener<CategoryListResponse> listener,
                                ApiCallback callback) {
        // An absent Optional goes where NotifyMeClient's customer calls pass
        // SessionManager.getAuthToken().
        ApiClient.post(CATEGORIES_PATH, request, CATEGORIES_PATH, listener, callback,
                CategoryListResponse.class, false, Optional.<String>absent());
    }

    public void cancelAll() {
        // Stops every pending category request, whichever caller started it.
        ApiClient.cancelRequest(CATEGORIES_PATH);
    }
}
