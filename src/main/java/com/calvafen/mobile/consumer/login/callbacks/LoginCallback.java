package com.calvafen.mobile.consumer.login.callbacks;

/**
 * Outcome of a merchant login. Errors other than a rejected login go to the request's
 * ApiCallback instead.
 */
public abstract class LoginCallback {

    public abstract void onSuccess();

    public abstract void onFailure();

    /**
     * The server rejected the credentials. Reported as a failure unless overridden.
     */
    public void onInvalidLogin() {
        onFailure();
    }
}
