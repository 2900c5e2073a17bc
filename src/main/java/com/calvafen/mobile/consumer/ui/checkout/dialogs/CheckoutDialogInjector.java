/*
 * Lets other code set the package-private injected fields of the checkout dialogs, with one static
 * method per field and dialog type. The two injectCartService overloads are chosen by the dialog's
 * static type. Each method only assigns, so a later call replaces whatever Dagger set.
 */
package com.calvafen.mobile.consumer.ui.checkout.dialogs;

import com.calvafen.mobile.consumer.v2.cart.CartService;
import com.calvafen.mobile.consumer.v2.data.BraintreeEncryptionWrapper;
import com.calvafen.mobile.consumer.v2.domain.facade.payment.PaymentFacade;

/**
 * Static setters for the injected fields of the checkout payment dialogs.
 */
public final class CheckoutDialogInjector {

    /**
     * Private, so the class is never instantiated and is used only through its static methods.
     */
    private CheckoutDialogInjector() {
    }

    public static void injectBraintreeEncryptionWrapper(PaymentOptionsDialogFragment instance,
                                                        BraintreeEncryptionWrapper wrapper) {
        instance.braintreeEncryptionWrapper = wrapper;
    }

    public static void injectPaymentFacade(PaymentOptionsDialogFragment instance, PaymentFacade paymentFacade) {
        instance.paymentFacade = paymentFacade;
    }

    public static void injectCartService(RewardsDialog instance, CartService cartService) {
        instance.cartService = cartService;
    }

    public static void injectCartService(CashRewardsDialog instance, CartService cartService) {
        instance.cartService = cartService;
    }
}
