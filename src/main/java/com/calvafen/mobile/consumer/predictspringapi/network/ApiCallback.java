package com.calvafen.mobile.consumer.predictspringapi.network;

import android.util.Log;

/**
 * Receives the errors of one request. onError gets server errors (a response with an error status
 * or a body that does not parse), onFailure gets transport failures (no response at all). Unless
 * overridden, every path ends in handleError, which only logs.
 */
public class ApiCallback {
    private static final String TAG = "ApiCallback";

    /**
     * When true, transport failures are reported through onError as well, so an override of
     * onError alone sees every error.
     */
    private final boolean failureAsError;

    public ApiCallback() {
        this(false);
    }

    public ApiCallback(boolean failureAsError) {
        this.failureAsError = failureAsError;
    }

    public void onError(ApiError error) {
        handleError(error);
    }

    public void onFailure(ApiError error) {
        if (failureAsError) {
            onError(error);
        } else {
            onNetworkError(error);
        }
    }

    public void onNetworkError(ApiError error) {
        handleError(error);
    }

    public void handleError(ApiError error) {
        if (error != null) {
            Log.w(TAG, "Request failed: " + error.getCode() + " " + error.getMessage());
        } else {
            Log.w(TAG, "Request failed");
        }
    }
}
