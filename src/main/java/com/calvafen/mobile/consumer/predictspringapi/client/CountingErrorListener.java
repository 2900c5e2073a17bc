package com.calvafen.mobile.consumer.predictspringapi.client;

import android.util.Log;

import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;

/**
 * Counts the errors of the requests it is given to and passes each one on to the wrapped callback.
 * Server errors and transport failures both count and both reach the wrapped callback's onError,
 * so a caller waiting for a number of replies sees every outcome in one place. Without a wrapped
 * callback the errors are only counted and logged.
 */
public class CountingErrorListener extends ApiCallback {
    private static final String TAG = "CountingErrorListener";

    private final ApiCallback callback;
    private int errorCount = 0;

    public CountingErrorListener() {
        this(null);
    }

    public CountingErrorListener(ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(ApiError error) {
        int count;
        synchronized (this) {
            count = ++errorCount;
        }
        if (callback != null) {
            callback.onError(error);
        } else {
            Log.w(TAG, "Error " + count + ": " + error);
        }
    }

    @Override
    public void onFailure(ApiError error) {
        onError(error);
    }
}
