package com.calvafen.mobile.consumer.predictspringapi.network;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A raw JSON request: GET without a body, POST with one. The response's HTTP headers are copied
 * into the returned object under "_RESPONSE_HEADERS" (name to value), so callers can read headers
 * such as the search session from the JSON alone. An empty body gives an object holding only the
 * headers.
 */
public class JsonApiRequest extends JsonObjectRequest {
    public static final String RESPONSE_HEADERS_KEY = "_RESPONSE_HEADERS";

    private String cookie;

    public JsonApiRequest(String url, JSONObject body, Response.Listener<JSONObject> listener,
                          Response.ErrorListener errorListener) {
        super(body == null ? Method.GET : Method.POST, url, body, listener, errorListener);
        setRetryPolicy(ApiClient.newRetryPolicy());
    }

    /**
     * Sent as the request's Cookie header.
     */
    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (cookie != null) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = response.data == null ? "" : new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            JSONObject result = json.trim().isEmpty() ? new JSONObject() : new JSONObject(json);

            JSONObject headers = new JSONObject();
            if (response.allHeaders != null) {
                for (Header header : response.allHeaders) {
                    if (header.getName() != null) {
                        headers.put(header.getName(), header.getValue());
                    }
                }
            } else if (response.headers != null) {
                for (Map.Entry<String, String> header : response.headers.entrySet()) {
                    if (header.getKey() != null) {
                        headers.put(header.getKey(), header.getValue());
                    }
                }
            }
            result.put(RESPONSE_HEADERS_KEY, headers);

            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(response));
        }
    }
}
