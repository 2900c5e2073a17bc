package com.calvafen.mobile.consumer.mobileconfig;

/**
 * The "CheckoutType" of the mobile config. NATIVE and NATIVEHYBRID use the customer and guest cart
 * endpoints, WEB (the default) the hybrid cart.
 */
public enum CheckoutMode {
    NATIVE,
    NATIVEHYBRID,
    WEB
}
