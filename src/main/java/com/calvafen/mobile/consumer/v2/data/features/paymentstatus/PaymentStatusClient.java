package com.calvafen.mobile.consumer.v2.data.features.paymentstatus;

import com.calvafen.mobile.consumer.v2.cart.CartApiClient;

import javax.inject.Inject;

/**
 * The cart client the 3-D Secure poller confirms an approved payment with: the customer or guest
 * cart confirm calls of CartApiClient.
 */
public class PaymentStatusClient extends CartApiClient {

    @Inject
    public PaymentStatusClient() {
    }
}
