package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.checkout;

/**
 * One instalment of a payment plan in the cart answer. The app reads nothing from it.
 */
public class Installment {
}
