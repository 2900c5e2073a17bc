package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

/**
 * How an order is paid. Gson sends the constant name.
 */
public enum PaymentType {
    ENTERED_CARD,
    STORED_CARD,
    PAYPAL,
    PAY_ON_DELIVERY,
    ANDROID_PAY
}
