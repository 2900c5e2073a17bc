package com.calvafen.mobile.consumer.predictspringapi.network;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * Turns a Volley error into an ApiError for the request's callback. An error that carries a
 * response (an error status, or a body that did not parse) goes to onError with the server's
 * error body; an error without a response (timeout, no connection) goes to onFailure.
 */
public class ErrorListenerWrapper implements Response.ErrorListener {
    private static final String TAG = "ApiClient";

    static final String CODE_TIMEOUT = "TIMEOUT";
    static final String CODE_NO_CONNECTION = "NO_CONNECTION";
    static final String CODE_NETWORK_ERROR = "NETWORK_ERROR";

    private final String tag;
    private final ApiCallback callback;

    public ErrorListenerWrapper(String tag, ApiCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        NetworkResponse response = volleyError.networkResponse;
        ApiError error = toApiError(volleyError);
        Log.w(TAG, "Request " + tag + " failed: " + error);
        if (callback == null) {
            return;
        }
        if (response != null) {
            callback.onError(error);
        } else {
            callback.onFailure(error);
        }
    }

    /**
     * With a response the code is the server's code, else the HTTP status ("500"); the message is
     * the server's message, else the body or the status. Without a response the code names the
     * kind of failure.
     */
    static ApiError toApiError(VolleyError volleyError) {
        NetworkResponse response = volleyError.networkResponse;
        if (response == null) {
            String code;
            if (volleyError instanceof TimeoutError) {
                code = CODE_TIMEOUT;
            } else if (volleyError instanceof NoConnectionError) {
                code = CODE_NO_CONNECTION;
            } else {
                code = CODE_NETWORK_ERROR;
            }
            String message = volleyError.getMessage();
            if (message == null && volleyError.getCause() != null) {
                message = volleyError.getCause().toString();
            }
            return new ApiError(code, message != null ? message : "No response from the server");
        }

        String body = null;
        if (response.data != null && response.data.length > 0) {
            try {
                body = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                body = new String(response.data);
            }
        }
        ApiError error = ApiError.parseBody(body);
        error.setCodeIfMissing(String.valueOf(response.statusCode));
        error.setMessageIfMissing("HTTP " + response.statusCode);
        return error;
    }
}
