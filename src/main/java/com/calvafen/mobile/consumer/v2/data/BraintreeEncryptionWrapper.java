package com.calvafen.mobile.consumer.v2.data;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.braintreegateway.encryption.Braintree;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;

/**
 * Encrypts card values with Braintree's client-side encryption and the public key from the
 * mobile config; the screens keep the web view it gives them and get each encrypted value back
 * on the main thread, after the call returns. Without a key nothing is encrypted and callers
 * send the plain value.
 */
public class BraintreeEncryptionWrapper {

    public interface EncryptionCallback {
        void onEncrypted(String encryptedValue);
    }

    private final MobileConfig config;
    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BraintreeEncryptionWrapper(MobileConfig config, Activity activity) {
        this.config = config;
        this.activity = activity;
    }

    /**
     * The web view to be kept for later encryptions; null without an encryption key or an
     * activity.
     */
    public WebView createWebView() {
        if (activity == null || config == null || !config.hasBraintreeEncryptionKey()) {
            return null;
        }
        return new WebView(activity);
    }

    /**
     * Returns false, and calls nothing, when the value cannot be encrypted (no key or no web
     * view). Otherwise the callback gets the encrypted value, or null when the key is unusable.
     */
    public boolean encryptCvc(WebView webView, String cvc, EncryptionCallback callback) {
        if (webView == null || config == null || !config.hasBraintreeEncryptionKey()) {
            return false;
        }
        String encrypted = new Braintree(config.getBraintreeEncryptionKey()).encrypt(cvc);
        mainHandler.post(() -> callback.onEncrypted(encrypted));
        return true;
    }
}
