/*
 * Funnels every backend call through one lazily created singleton that owns a single started
 * Volley queue and an image loader with an in-memory bitmap cache. The public entry points differ
 * only in HTTP method, in where the params go and in how the auth value arrives. Typed calls end
 * in enqueueTyped and raw ones in sendJson. Both turn the path into an absolute URL with resolve
 * and buildUrl, encode the body, tag the request, add it to the queue and return the tag.
 * TypedRequest parses replies with the shared Gson.
 */
package com.calvafen.mobile.consumer.predictspringapi.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.colehaan.android.R;
import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.login.BuildEnvironment;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoginRequest;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoginResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.OneTimePromoResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ProductRecommendationsRequest;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ProductRecommendationsResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.SignUpResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.WishlistRequest;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.WishlistResponse;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The one client for the commerce backend, on a single Volley queue.
 *
 * <p>Paths are relative to {@link #getBaseUrl()}; a leading '/' is dropped and an absolute
 * http(s) URL is used as it is. Every call returns its tag, which is also the Volley tag, so
 * {@link #cancel(String)} or {@code getRequestQueue().cancelAll(tag)} cancel it.
 *
 * <p>Typed calls send a JSON body (a String is sent as it is, other objects through Gson) and
 * parse the reply with Gson into the given class; {@code Void.class} ignores the body. Raw calls
 * deliver a {@link JSONObject} (see {@link JsonApiRequest}). A params map goes into the query
 * string for GET and DELETE and into the JSON body otherwise. The boolean that callers pass before
 * the auth value is Volley's should-cache flag. The auth value, when present, is sent in the
 * {@link #AUTH_HEADER} header.
 *
 * <p>Errors reach the ApiCallback through {@link ErrorListenerWrapper}: onError when the server
 * answered with an error status or an unreadable body, onFailure when there was no answer.
 */
public class ApiClient {
    /** System property that, when set, replaces the base URL resource. */
    public static final String BASE_URL_PROPERTY = "calvafen.api.baseUrl";
    /** The same for the staging environment that the developer settings can choose. */
    public static final String STAGING_BASE_URL_PROPERTY = "calvafen.api.stagingBaseUrl";

    /** Request header that carries the session / auth value. */
    public static final String AUTH_HEADER = "Authorization";

    /**
     * Timeout per attempt; newRetryPolicy pairs it with zero retries, so a request that takes
     * longer than 30 seconds fails after one attempt.
     */
    private static final int TIMEOUT_MS = 30000;
    /**
     * Subdirectory of the app cache dir that backs the DiskBasedCache, used only by requests whose
     * shouldCache flag is true.
     */
    private static final String VOLLEY_CACHE_DIR = "volley";

    // Calls whose path the callers do not give.
    static final String LOGIN_PATH = "v1/customer/login";
    static final String SIGN_UP_PATH = "v1/customer/signup";
    /**
     * String.format fills %s with the customer id; the same path serves adding (POST) and removing
     * (DELETE).
     */
    static final String CUSTOMER_WISHLIST_PATH = "v2/customer/%s/wishlist";
    static final String RECOMMENDATIONS_PATH = "v1/recommendations";
    /**
     * %s takes the promotion id.
     */
    static final String ONE_TIME_PROMO_PATH = "v1/promotion/%s/onetimecode";

    /**
     * Shared by every request, both for writing bodies and for reading replies; a Gson instance
     * can be used from several threads at once.
     */
    private static final Gson GSON = new Gson();

    /**
     * Created by the first getInstance call and kept for the life of the process; only the
     * synchronized getInstance assigns it.
     */
    private static ApiClient instance;

    private final Context context;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private ApiClient(Context context) {
        // Keeps the application context when there is one, so the long-lived singleton does not
        // hold on to a shorter-lived context passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Built as Volley.newRequestQueue builds it on current Android (disk cache and HurlStack),
        // without going through the Volley class, whose legacy Apache HTTP branch cannot load on
        // a JVM.
        this.requestQueue = new RequestQueue(
                new DiskBasedCache(new File(this.context.getCacheDir(), VOLLEY_CACHE_DIR)),
                new BasicNetwork(new HurlStack()));
        // Starts the dispatcher threads; requests added to a queue that was never started would
        // wait and never be sent.
        this.requestQueue.start();
        // The loader uses the same queue, so image requests share its network stack and disk
        // cache.
        this.imageLoader = new ImageLoader(requestQueue, new BitmapCache());
    }

    /**
     * Synchronized, so two threads that call it at first use still get a single client and a
     * single queue.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient(CalvaFenApplication.getInstance());
        }
        return instance;
    }

    /**
     * A null tag is skipped instead of being passed to the queue.
     */
    public void cancelAll(Object tag) {
        if (tag != null) {
            requestQueue.cancelAll(tag);
        }
    }

    //region Queue, images, URLs
    public static RequestQueue getRequestQueue() {
        return getInstance().requestQueue;
    }

    /**
     * Alias of getRequestQueue; like every static accessor here, it creates the singleton if
     * needed.
     */
    public static RequestQueue getQueue() {
        return getRequestQueue();
    }

    public static ImageLoader getImageLoader() {
        return getInstance().imageLoader;
    }

    /**
     * The address of the environment in use ({@link BuildEnvironment}): the system property
     * {@link #BASE_URL_PROPERTY} when set, else the api_base_url string resource; for staging
     * {@link #STAGING_BASE_URL_PROPERTY}, else api_staging_base_url. Always ends with '/'.
     */
    public static String getBaseUrl() {
        // Read on every call, so a change of environment takes effect for the next request without
        // rebuilding the client.
        boolean staging = BuildEnvironment.isStaging();
        String baseUrl = System.getProperty(staging ? STAGING_BASE_URL_PROPERTY : BASE_URL_PROPERTY);
        // An unset or empty property falls back to the bundled string resource, which needs the
        // singleton's context.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = getInstance().context.getString(staging ? R.string.api_staging_base_url : R.string.api_base_url);
        }
        // The trailing slash lets resolve simply concatenate: a base ending in "api" becomes
        // "api/", and the path "v1/recommendations" then resolves to ".../api/v1/recommendations".
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    /**
     * The absolute URL of a path, with the non-null params appended to its query (after any query
     * the path already has).
     */
    public static String buildUrl(String path, Map<String, ?> params) {
        String url = resolve(path);
        // With no params, the resolved URL is returned as it is, without a round trip through Uri.
        if (params == null || params.isEmpty()) {
            return url;
        }
        // Uri.Builder keeps any query the path already has and encodes each key and value, so the
        // path "a?x=1" with params {y: 2} becomes the base followed by "a?x=1&y=2".
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, ?> param : params.entrySet()) {
            // Entries with a null key or value are dropped. The others go through String.valueOf,
            // so an Integer 3 becomes "3". Their order in the query follows the map's iteration
            // order.
            if (param.getKey() != null && param.getValue() != null) {
                builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        return builder.build().toString();
    }

    /**
     * A null path becomes "", which resolves to the base URL itself. An absolute http(s) URL is
     * returned unchanged, even if it points away from the base.
     */
    private static String resolve(String path) {
        if (path == null) {
            path = "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        int start = 0;
        // Strips every leading slash, not only one, so "//v1/x" and "v1/x" give the same URL after
        // the base's own '/'.
        while (start < path.length() && path.charAt(start) == '/') {
            start++;
        }
        return getBaseUrl() + path.substring(start);
    }

    /**
     * The device's first non-loopback IPv4 address, or "" when it has none.
     */
    public static String getIpAddress() {
        // Walks the interfaces in the order the platform lists them and returns the first match,
        // so with several networks up, that order decides which address is returned.
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Only IPv4 counts, so a device with only IPv6 addresses gets "".
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // No interfaces to read.
        }
        // Also reached when getNetworkInterfaces returns null: Collections.list then throws the
        // NullPointerException caught above.
        return "";
    }

    /**
     * Cancels by the tag that an entry point returned; cancelRequest below does the same.
     */
    public static void cancel(String requestId) {
        getInstance().cancelAll(requestId);
    }

    public static void cancelRequest(String tag) {
        getInstance().cancelAll(tag);
    }

    /**
     * Zero retries means the queue never resends an attempt that failed or timed out, so a POST is
     * not sent twice by the queue. The backoff multiplier has no effect without retries.
     */
    static RetryPolicy newRetryPolicy() {
        return new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }
    //endregion

    //region Typed calls
    public static <T> String request(int method, String path, Optional<?> body, String tag,
                                     Response.Listener<T> listener, ApiCallback callback,
                                     Class<T> responseClass, boolean shouldCache, Optional<String> auth) {
        // The Optional is unwrapped in enqueueTyped, so Optional.absent() sends a request with no
        // body for any method.
        return enqueueTyped(method, path, null, body, tag, listener, callback, responseClass, shouldCache, authHeaders(auth));
    }

    public static <T> String request(String path, Map<String, ?> params, String tag,
                                     Response.Listener<T> listener, ApiCallback callback,
                                     Class<T> responseClass, boolean shouldCache, Optional<String> auth) {
        // Plain GET: the params go to the query string and there is no body.
        return enqueueTyped(Request.Method.GET, path, params, null, tag, listener, callback, responseClass, shouldCache, authHeaders(auth));
    }

    public static <T> String requestWithMethod(int method, String path, Optional<?> body, String tag,
                                               Response.Listener<T> listener, ApiCallback callback,
                                               Class<T> responseClass, boolean shouldCache, Optional<String> auth) {
        return enqueueTyped(method, path, null, body, tag, listener, callback, responseClass, shouldCache, authHeaders(auth));
    }

    /**
     * The body is JSON text, sent as it is.
     */
    public static <T> String requestWithMethod(int method, String path, String body, String tag,
                                               Response.Listener<T> listener, ApiCallback callback,
                                               Class<T> responseClass, boolean shouldCache, Optional<String> auth) {
        // enqueueTyped sends any String body unchanged; passing it to Gson instead would wrap it
        // in quotes and escape it.
        return enqueueTyped(method, path, null, body, tag, listener, callback, responseClass, shouldCache, authHeaders(auth));
    }

    public static <T> String requestWithBody(String path, Object body, String tag,
                                             Response.Listener<T> listener, ApiCallback callback,
                                             Class<T> responseClass, boolean shouldCache, Optional<String> auth) {
        return enqueueTyped(Request.Method.POST, path, null, body, tag, listener, callback, responseClass, shouldCache, authHeaders(auth));
    }

    public static <T> String get(String path, Map<String, ?> params, String tag,
                                 Response.Listener<T> listener, ApiCallback callback,
                                 Class<T> responseClass, boolean shouldCache, Optional<String> auth) {
        return enqueueTyped(Request.Method.GET, path, params, null, tag, listener, callback, responseClass, shouldCache, authHeaders(auth));
    }

    /**
     * post, put, send, sendBody, sendMap and the Object overloads of createRequest and enqueue all
     * pass straight to enqueueTyped and differ only in the HTTP method.
     */
    public static <T> String post(String path, Object body, String tag,
                                  Response.Listener<T> listener, ApiCallback callback,
                                  Class<T> responseClass, boolean shouldCache, Optional<String> auth) {
        return enqueueTyped(Request.Method.POST, path, null, body, tag, listener, callback, responseClass, shouldCache, authHeaders(auth));
    }

    public static <T> String put(String path, Object body, String tag,
                                 Response.Listener<T> listener, ApiCallback callback,
                                 Class<T> responseClass, boolean shouldCache, Optional<String> auth) {
        return enqueueTyped(Request.Method.PUT, path, null, body, tag, listener, callback, responseClass, shouldCache, authHeaders(auth));
    }

    /**
     * POSTs the map as a JSON object.
     */
    public static <T> String send(String path, Map<String, ?> body, String tag,
                                  Response.Listener<T> listener, ApiCallback callback,
                                  Class<T> responseClass, boolean shouldCache, Optional<String> auth) {
        // The map goes through Gson, so {"size": "9"} is written as {"size":"9"}.
        return enqueueTyped(Request.Method.POST, path, null, body, tag, listener, callback, responseClass, shouldCache, authHeaders(auth));
    }

    public static <T> String sendBody(String url, Object body, String tag,
                                      Response.Listener<T> listener, ApiCallback callback,
                                      Class<T> responseClass, boolean shouldCache, Optional<String> auth) {
        return enqueueTyped(Request.Method.POST, url, null, body, tag, listener, callback, responseClass, shouldCache, authHeaders(auth));
    }

    /**
     * PUTs the map as a JSON object: an update of the resource at url.
     */
    public static <T> String sendMap(String url, Map<String, ?> body, String tag,
                                     Response.Listener<T> listener, ApiCallback callback,
                                     Class<T> responseClass, boolean shouldCache, Optional<String> auth) {
        return enqueueTyped(Request.Method.PUT, url, null, body, tag, listener, callback, responseClass, shouldCache, authHeaders(auth));
    }

    public static <T> String sendWithMethod(int method, String url, Optional<?> body, String tag,
                                            Response.Listener<T> listener, ApiCallback callback,
                                            Class<T> responseClass, boolean shouldCache, Optional<String> auth) {
        return enqueueTyped(method, url, null, body, tag, listener, callback, responseClass, shouldCache, authHeaders(auth));
    }

    public static <T> String createRequest(String path, Object body, String tag,
                                           Response.Listener<T> listener, ApiCallback callback,
                                           Class<T> responseClass, boolean shouldCache, Optional<String> auth) {
        return enqueueTyped(Request.Method.POST, path, null, body, tag, listener, callback, responseClass, shouldCache, authHeaders(auth));
    }

    public static <T> String createRequest(int method, String path, Optional<?> body, String tag,
                                           Response.Listener<T> listener, ApiCallback callback,
                                           Class<T> responseClass, boolean shouldCache, Optional<String> auth) {
        return enqueueTyped(method, path, null, body, tag, listener, callback, responseClass, shouldCache, authHeaders(auth));
    }

    /**
     * GET with the params in the query; POST with a body.
     */
    public static <T> String enqueue(String url, Map<String, String> params, String tag,
                                     Response.Listener<T> listener, ApiCallback callback,
                                     Class<T> responseClass, boolean shouldCache, Optional<String> auth) {
        // Overload resolution picks this GET only for an argument whose static type is Map<String,
        // String>. A map of any other static type, or any other object, picks the POST overload
        // below and becomes the body.
        return enqueueTyped(Request.Method.GET, url, params, null, tag, listener, callback, responseClass, shouldCache, authHeaders(auth));
    }

    /**
     * Any body type is accepted, including a Map whose static type is not Map<String, String>.
     */
    public static <T> String enqueue(String url, Object body, String tag,
                                     Response.Listener<T> listener, ApiCallback callback,
                                     Class<T> responseClass, boolean shouldCache, Optional<String> auth) {
        return enqueueTyped(Request.Method.POST, url, null, body, tag, listener, callback, responseClass, shouldCache, authHeaders(auth));
    }

    public static <T> String enqueueWithMethod(int method, String url, Optional<?> body, String tag,
                                               Response.Listener<T> listener, ApiCallback callback,
                                               Class<T> responseClass, boolean shouldCache, Optional<String> auth) {
        return enqueueTyped(method, url, null, body, tag, listener, callback, responseClass, shouldCache, authHeaders(auth));
    }

    /**
     * The headers are sent as given. The url is the tag.
     */
    public static <T> String enqueueWithParams(Map<String, ?> params, String url,
                                               Response.Listener<T> listener, ApiCallback callback,
                                               Class<T> responseClass, boolean shouldCache,
                                               Map<String, String> headers, int method) {
        // The given headers replace authHeaders, so any auth header must already be in the map.
        boolean inQuery = method == Request.Method.GET || method == Request.Method.DELETE;
        // The url doubles as the tag, so cancelling needs the exact string passed in, not the
        // resolved URL.
        return enqueueTyped(method, url, inQuery ? params : null, inQuery ? null : params, url, listener, callback,
                responseClass, shouldCache, headers);
    }
    //endregion

    //region Raw JSON calls
    public static String createRequest(String path, boolean shouldCache, Map<String, String> params, String tag,
                                       Response.Listener<JSONObject> listener, ApiCallback callback) {
        // Same as fetch below, with the arguments in another order; the params always go into the
        // query string.
        return sendJson(buildUrl(path, params), null, tag, shouldCache, listener, callback);
    }

    public static String fetch(String tag, boolean shouldCache, Map<String, String> params, String path,
                               Response.Listener<JSONObject> listener, ApiCallback callback) {
        return sendJson(buildUrl(path, params), null, tag, shouldCache, listener, callback);
    }

    public static String postRequest(String tag, JSONObject body, String path,
                                     Response.Listener<JSONObject> listener, ApiCallback callback) {
        // The path is resolved without params and the request is never cached; the JSONObject goes
        // to JsonApiRequest as the body.
        return sendJson(resolve(path), body, tag, false, listener, callback);
    }

    /**
     * A GET whose result, if a listener is given, is delivered as raw JSON. Errors are only logged.
     */
    public static String sendRequest(String tag, Map<String, String> params, String path,
                                     Response.Listener<JSONObject> listener) {
        // Never cached, so every call goes to the network.
        return sendJson(buildUrl(path, params), null, tag, false, listener, null);
    }

    private static String sendJson(String url, JSONObject body, String tag, boolean shouldCache,
                                   Response.Listener<JSONObject> listener, ApiCallback callback) {
        // Without a tag, the final URL with its query becomes the tag, so two untagged calls to
        // the same URL share a tag and are cancelled together.
        String requestTag = tag != null ? tag : url;
        JsonApiRequest request = new JsonApiRequest(url, body,
                new JsonResponseListener(requestTag, listener),
                new ErrorListenerWrapper(requestTag, callback));
        request.setTag(requestTag);
        // Only when the flag is true are replies stored in, and served from, the DiskBasedCache
        // built in the constructor.
        request.setShouldCache(shouldCache);
        // Adding the request is all it takes to send it. The queue delivers the result on the main
        // thread, because the two-argument RequestQueue constructor posts to the main Looper.
        getRequestQueue().add(request);
        return requestTag;
    }
    //endregion

    //region Calls whose path is kept here
    public static String login(LoginRequest loginRequest, Response.Listener<LoginResponse> listener,
                               ApiCallback callback) {
        // The path doubles as the tag, so two pending logins share it and cancel(LOGIN_PATH) stops
        // both. No auth header is sent and the reply is never cached.
        return post(LOGIN_PATH, loginRequest, LOGIN_PATH, listener, callback, LoginResponse.class,
                false, Optional.<String>absent());
    }

    /**
     * body is the sign-up form as JSON text.
     */
    public static String signUp(String body, Response.Listener<SignUpResponse> listener, ApiCallback callback) {
        // A String body is sent unchanged by enqueueTyped and is not encoded again by Gson.
        return post(SIGN_UP_PATH, body, SIGN_UP_PATH, listener, callback, SignUpResponse.class,
                false, Optional.<String>absent());
    }

    /**
     * The customer id names the wishlist; the session id authenticates the change.
     */
    public static String addWishlistItem(String customerId, String sessionId, WishlistRequest wishlistRequest,
                                         Response.Listener<WishlistResponse> listener, ApiCallback callback) {
        // String.format writes a null id as "null", so a null customerId gives the path
        // "v2/customer/null/wishlist".
        String path = String.format(CUSTOMER_WISHLIST_PATH, customerId);
        // Optional.fromNullable turns a null session id into absent, and authHeaders then sends no
        // auth header; an empty id is dropped there too.
        return post(path, wishlistRequest, path, listener, callback, WishlistResponse.class,
                false, Optional.fromNullable(sessionId));
    }

    public static String removeWishlistItem(String customerId, String sessionId, String productId,
                                            Response.Listener<WishlistResponse> listener, ApiCallback callback) {
        String path = String.format(CUSTOMER_WISHLIST_PATH, customerId);
        // The product to remove goes into the DELETE's query string through buildUrl; a null
        // productId is skipped, leaving no query at all.
        Map<String, String> params = new HashMap<>();
        params.put("productId", productId);
        return enqueueTyped(Request.Method.DELETE, path, params, null, path, listener, callback,
                WishlistResponse.class, false, authHeaders(Optional.fromNullable(sessionId)));
    }

    public static String getRecommendations(ProductRecommendationsRequest recommendationsRequest,
                                            Response.Listener<ProductRecommendationsResponse> listener,
                                            ApiCallback callback) {
        return post(RECOMMENDATIONS_PATH, recommendationsRequest, RECOMMENDATIONS_PATH, listener, callback,
                ProductRecommendationsResponse.class, false, Optional.<String>absent());
    }

    public static String fetchOneTimePromo(String promotionId, Response.Listener<OneTimePromoResponse> listener,
                                           ApiCallback callback) {
        // Tagged by the formatted path, so each promotion id has its own tag.
        String path = String.format(ONE_TIME_PROMO_PATH, promotionId);
        return get(path, null, path, listener, callback, OneTimePromoResponse.class,
                false, Optional.<String>absent());
    }
    //endregion

    private static Map<String, String> authHeaders(Optional<String> auth) {
        // A new map for each call, so requests never share a header map.
        Map<String, String> headers = new HashMap<>();
        // A null Optional, an absent one and an empty string all give no header; any other value
        // is sent as it is, with no scheme prefix added.
        if (auth != null && auth.isPresent() && !auth.get().isEmpty()) {
            headers.put(AUTH_HEADER, auth.get());
        }
        return headers;
    }

    /**
     * body may be null, an Optional (absent means no body), JSON text, a JSONObject or any object
     * Gson can write.
     */
    private static <T> String enqueueTyped(int method, String path, Map<String, ?> params, Object body, String tag,
                                   Response.Listener<T> listener, ApiCallback callback,
                                   Class<T> responseClass, boolean shouldCache, Map<String, String> headers) {
        // Unwrapped first, so an absent Optional falls into the null case below and no body is
        // sent.
        if (body instanceof Optional) {
            body = ((Optional<?>) body).orNull();
        }
        String json;
        // The order of the checks matters: a String is taken as finished JSON and a JSONObject as
        // its toString. Only other objects reach Gson, which would quote a String and would not
        // write a JSONObject as its JSON text.
        if (body == null) {
            json = null;
        } else if (body instanceof String) {
            json = (String) body;
        } else if (body instanceof JSONObject) {
            json = body.toString();
        } else {
            json = GSON.toJson(body);
        }

        // The params always go into the query here, whatever the method; enqueueWithParams moves
        // them into the body for methods other than GET and DELETE.
        String url = buildUrl(path, params);
        String requestTag = tag != null ? tag : url;
        // Volley hands errors to ErrorListenerWrapper, which routes them to the callback;
        // successes go to the listener in deliverResponse.
        TypedRequest<T> request = new TypedRequest<>(method, url, json, headers, responseClass, listener,
                new ErrorListenerWrapper(requestTag, callback));
        request.setTag(requestTag);
        request.setShouldCache(shouldCache);
        getRequestQueue().add(request);
        return requestTag;
    }

    /**
     * A request with an optional JSON body whose reply is read by Gson into responseClass.
     */
    private static class TypedRequest<T> extends Request<T> {
        /**
         * Already JSON text; null means no body.
         */
        private final String body;
        private final Map<String, String> headers;
        private final Class<T> responseClass;
        private final Response.Listener<T> listener;

        TypedRequest(int method, String url, String body, Map<String, String> headers, Class<T> responseClass,
                     Response.Listener<T> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.body = body;
            // A null map is replaced, so getHeaders never returns null to Volley.
            this.headers = headers != null ? headers : new HashMap<String, String>();
            this.responseClass = responseClass;
            this.listener = listener;
            // Replaces Volley's default policy with the 30-second, no-retry policy for each typed
            // request.
            setRetryPolicy(newRetryPolicy());
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }

        @Override
        public byte[] getBody() {
            // Encoded as UTF-8 to match the charset declared in getBodyContentType.
            return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                // Void, no class, or an empty reply all succeed with a null result, so listeners
                // of such calls must accept null.
                if (responseClass == null || responseClass == Void.class
                        || response.data == null || response.data.length == 0) {
                    return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
                }
                // Decodes with the charset named in Content-Type, or with UTF-8 when none is
                // named.
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                // Gson returns null for a body that is just the literal null, and that null is
                // delivered as a success.
                T result = GSON.fromJson(json, responseClass);
                return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException | JsonParseException e) {
                // JsonSyntaxException is a JsonParseException, so a reply of the wrong shape, such
                // as an array where an object is expected, also ends here as a ParseError.
                return Response.error(new ParseError(response));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            // With no listener, the parsed result is dropped and the call is fire-and-forget.
            if (listener != null) {
                listener.onResponse(response);
            }
        }
    }

    /**
     * Keeps decoded images in memory, up to an eighth of the heap.
     */
    private static class BitmapCache implements ImageLoader.ImageCache {
        /**
         * Both sides are in KiB: the limit is maxMemory / 1024 / 8 and each entry counts its bytes
         * / 1024. With a 256 MiB heap, that gives 32768 KiB of bitmaps before the least recently
         * used are evicted.
         */
        private final LruCache<String, Bitmap> cache =
                new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                    @Override
                    protected int sizeOf(String key, Bitmap bitmap) {
                        // Integer division: a 100×100 ARGB_8888 bitmap of 40,000 bytes counts as
                        // 39.
                        return bitmap.getByteCount() / 1024;
                    }
                };

        @Override
        public Bitmap getBitmap(String url) {
            // The key is the one ImageLoader builds from the URL together with the requested size
            // and scale type.
            return cache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            cache.put(url, bitmap);
        }
    }
}
