package com.calvafen.mobile.consumer.v2.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encrypts card values with Braintree's client-side encryption (braintree.js) in a hidden web
 * view, with the public key from the mobile config. Without a key nothing is encrypted and
 * callers send the plain value.
 */
public class BraintreeEncryptionWrapper {

    static final String BRAINTREE_JS_URL = "https://js.braintreegateway.com/v1/braintree.js";

    public interface EncryptionCallback {
        void onEncrypted(String encryptedValue);
    }

    private final MobileConfig config;
    private final Activity activity;

    public BraintreeEncryptionWrapper(MobileConfig config, Activity activity) {
        this.config = config;
        this.activity = activity;
    }

    /**
     * A web view with braintree.js loaded, to be kept for later encryptions; null without an
     * encryption key or an activity.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebView createWebView() {
        if (activity == null || config == null || !config.hasBraintreeEncryptionKey()) {
            return null;
        }
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL("https://localhost/",
                "<html><head><script src=\"" + BRAINTREE_JS_URL + "\"></script></head><body></body></html>",
                "text/html", "UTF-8", null);
        return webView;
    }

    /**
     * Returns false, and calls nothing, when the value cannot be encrypted (no key or no web
     * view). Otherwise the callback gets the encrypted value, or null when the script failed.
     */
    public boolean encryptCvc(WebView webView, String cvc, EncryptionCallback callback) {
        if (webView == null || config == null || !config.hasBraintreeEncryptionKey()) {
            return false;
        }
        String script = "(function(){try{return Braintree.create("
                + JSONObject.quote(config.getBraintreeEncryptionKey()) + ").encrypt("
                + JSONObject.quote(cvc) + ");}catch(e){return null;}})()";
        webView.evaluateJavascript(script, result -> callback.onEncrypted(parseScriptString(result)));
        return true;
    }

    /**
     * evaluateJavascript gives the result as JSON: a quoted string, or "null".
     */
    private static String parseScriptString(String result) {
        if (TextUtils.isEmpty(result) || "null".equals(result)) {
            return null;
        }
        try {
            return new JSONArray("[" + result + "]").getString(0);
        } catch (JSONException e) {
            return null;
        }
    }
}
