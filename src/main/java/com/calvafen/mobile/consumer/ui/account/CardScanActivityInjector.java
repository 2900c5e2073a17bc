package com.calvafen.mobile.consumer.ui.account;

/**
 * Static setter for CardScanActivity's injected field.
 */
public final class CardScanActivityInjector {

    public static void injectCardIOWrapper(CardScanActivity instance, CardIOWrapper cardIOWrapper) {
        instance.cardIOWrapper = cardIOWrapper;
    }
}
