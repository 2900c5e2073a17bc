/*
 * Stand-in for the Forter Android SDK (com.forter.mobile.fortersdk). The real SDK is not served
 * by any package registry this project can use, so this plain replacement lets the app compile
 * and run. It holds only what the app's code names.
 */
package com.forter.mobile.fortersdk.models;

/** The kinds of account id the app can attach to a session. */
public enum ForterAccountIDType {
    MERCHANT_ACCOUNT_ID
}
