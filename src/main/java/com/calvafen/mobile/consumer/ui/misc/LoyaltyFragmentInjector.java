/*
 * Two static setters assign LoyaltyFragment's layout factory and loyalty facade by writing its
 * fields, one field per method.
 */
package com.calvafen.mobile.consumer.ui.misc;

import com.calvafen.mobile.consumer.ui.helpers.LoyaltyViewFactory;
import com.calvafen.mobile.consumer.v2.api.loyalty.LoyaltyFacade;

/**
 * Sets the fragment's injected fields directly, so they must stay non-private.
 */
public final class LoyaltyFragmentInjector {

    public static void injectLoyaltyLayoutFactory(LoyaltyFragment instance, LoyaltyViewFactory loyaltyLayoutFactory) {
        instance.loyaltyLayoutFactory = loyaltyLayoutFactory;
    }

    /**
     * The value is stored exactly as passed, null included.
     */
    public static void injectLoyaltyFacade(LoyaltyFragment instance, LoyaltyFacade loyaltyFacade) {
        instance.loyaltyFacade = loyaltyFacade;
    }
}
