/*
 * Assigns PaymentCardActivity's two injected fields from outside the class, one static method per
 * field. This works because those fields are package-private and this class is in the same
 * package.
 */
package com.calvafen.mobile.consumer.ui.account;

import com.calvafen.mobile.consumer.util.PaymentHelper;
import com.calvafen.mobile.consumer.v2.data.BraintreeEncryptionWrapper;

/**
 * Static setters for PaymentCardActivity's injected fields.
 */
public final class PaymentCardActivityInjector {

    private PaymentCardActivityInjector() {
    }

    public static void injectBraintreeEncryptionWrapper(PaymentCardActivity instance,
                                                        BraintreeEncryptionWrapper wrapper) {
        instance.braintreeEncryptionWrapper = wrapper;
    }

    public static void injectPaymentHelper(PaymentCardActivity instance, PaymentHelper paymentHelper) {
        instance.paymentHelper = paymentHelper;
    }
}
