package com.calvafen.mobile.consumer.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.stubserver.BackendStandIn;
import com.calvafen.stubserver.CheckoutRoutes;
import com.colehaan.android.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A guest chooses PayPal in the payment options and pays with it: PayPal's page (the
 * stand-in's) approves the payment, the status poll sees it and the order is placed; a payment
 * cancelled on PayPal's page leaves checkout with no order.
 */
@RunWith(RobolectricTestRunner.class)
public class PayWithPaypalTest {

    private BackendStandIn backend;
    private AppDriver driver;
    private Activity checkout;

    @Before
    public void startAtPaypalsPage() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        driver = new AppDriver();
        checkout = PaymentSteps.checkoutAsGuest(driver, backend);

        CheckoutSteps.choosePayment(driver, checkout, R.string.cod_dialog_option_3);
        driver.runUntil(activity -> PaymentSteps.paymentOptions(checkout) != null, 30000);
        View options = PaymentSteps.paymentOptions(checkout).getView();
        options.findViewById(R.id.dialog_payment_paypal_payment).performClick();
        // The condition holds at once, so this only gives the app a short run to handle the PayPal
        // selection before the main button is pressed.
        driver.runUntil(activity -> true, 1000);
        options.findViewById(R.id.dialog_payment_main_cta).performClick();
        driver.runUntil(activity -> checkout.findViewById(R.id.paypal_bottom_bar).isShown(), 30000);
        checkout.findViewById(R.id.paypal_bottom_bar).performClick();
        // paypalPage stays null until the web view exists and has loaded a URL, so each test
        // starts with PayPal's address already known.
        driver.runUntil(activity -> paypalPage() != null, 30000);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void anApprovedPaymentPlacesTheOrder() throws Exception {
        String page = PaymentSteps.fetch(paypalPage());
        // $244.03 is the guest checkout's total with standard shipping, so PayPal's page asks for
        // the same amount the checkout priced.
        assertTrue(page.contains("Pay $244.03"));
        PaymentSteps.fetch(PaymentSteps.link(page, "Approve"));
        Activity confirmation = PaymentSteps.pollUntil(driver, OrderConfirmationActivity.class::isInstance);

        List<JsonObject> orders = backend.area(CheckoutRoutes.class).getOrders("guest");
        assertEquals(1, orders.size());
        assertEquals("PAYPAL", orders.get(0).get("paymentType").getAsString());
        assertTrue(CheckoutSteps.text(confirmation, R.id.order_number).contains(orders.get(0).get("orderNo").getAsString()));
    }

    @Test
    public void aCancelledPaymentLeavesCheckoutWithoutAnOrder() throws Exception {
        String page = PaymentSteps.fetch(paypalPage());
        PaymentSteps.fetch(PaymentSteps.link(page, "Cancel and return"));
        // A cancelled payment ends with the checkout screen finishing, where an approved one opens
        // the confirmation screen instead.
        PaymentSteps.pollUntil(driver, activity -> checkout.isFinishing());

        assertTrue(ShadowToast.showedToast(checkout.getString(R.string.paypal_payment_canceled)));
        assertTrue(backend.area(CheckoutRoutes.class).getOrders("guest").isEmpty());
    }

    /** The page the checkout's PayPal web view was sent to, once it was. */
    private String paypalPage() {
        View page = checkout.findViewById(R.id.pixel_web_view);
        // Robolectric's shadow reports null until a URL has been loaded, so a missing view and an
        // unloaded one both read as not yet.
        return page == null ? null : shadowOf((WebView) page).getLastLoadedUrl();
    }
}
