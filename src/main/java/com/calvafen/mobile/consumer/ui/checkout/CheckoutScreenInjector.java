/*
 * Assigns the dependencies of CartActivity, PlaceOrderActivity and OrderConfirmationActivity by
 * writing their fields directly, with one static method per screen that writes only the fields it
 * is given.
 */
package com.calvafen.mobile.consumer.ui.checkout;

import com.calvafen.mobile.consumer.util.CartHelper;
import com.calvafen.mobile.consumer.v2.address.book.AddressBook;
import com.calvafen.mobile.consumer.v2.api.loyalty.LoyaltyFacade;
import com.calvafen.mobile.consumer.v2.cart.CartService;
import com.calvafen.mobile.consumer.v2.cart.ThreeDsPoller;
import com.calvafen.mobile.consumer.v2.checkout.paypal.PaypalCheckout;
import com.calvafen.mobile.consumer.v2.domain.facade.order.OrderFacade;
import com.calvafen.mobile.consumer.v2.domain.facade.payment.PaymentFacade;

/**
 * Sets the injected fields of the cart, checkout and order confirmation screens directly, so
 * those fields must stay non-private.
 */
public final class CheckoutScreenInjector {

    /**
     * Private, so the class is used only through its static methods.
     */
    private CheckoutScreenInjector() {
    }

    /**
     * Gives CartActivity the helper that all its cart requests go through.
     */
    public static void injectCartHelper(CartActivity instance, CartHelper cartHelper) {
        instance.cartHelper = cartHelper;
    }

    /**
     * Parameter names differ from field names: the AddressBook goes to addressFacade, the
     * CartService to checkoutFacade, the ThreeDsPoller to threeDsFacade and the PaypalCheckout to
     * paypalExpressFacade.
     */
    public static void injectPlaceOrder(PlaceOrderActivity instance, AddressBook addressFacade,
                                        PaymentFacade paymentFacade, CartService checkoutFacade,
                                        ThreeDsPoller threeDsFacade, PaypalCheckout paypalExpressFacade) {
        instance.addressFacade = addressFacade;
        instance.paymentFacade = paymentFacade;
        instance.checkoutFacade = checkoutFacade;
        instance.threeDsFacade = threeDsFacade;
        instance.paypalExpressFacade = paypalExpressFacade;
    }

    public static void injectOrderConfirmation(OrderConfirmationActivity instance, LoyaltyFacade loyaltyFacade,
                                               OrderFacade orderFacade) {
        instance.loyaltyFacade = loyaltyFacade;
        instance.orderFacade = orderFacade;
    }
}
