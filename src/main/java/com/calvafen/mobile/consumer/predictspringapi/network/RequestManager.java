package com.calvafen.mobile.consumer.predictspringapi.network;

import com.android.volley.toolbox.ImageLoader;

/**
 * Access to the shared image loader for views that show remote images.
 */
public class RequestManager {
    private RequestManager() {
    }

    public static ImageLoader getImageLoader() {
        return ApiClient.getImageLoader();
    }
}
