package com.calvafen.mobile.consumer.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.account.PaymentCardActivity;
import com.calvafen.mobile.consumer.ui.base.AbstractBaseActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.calvafen.stubserver.CheckoutRoutes;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A card that the bank checks: the submit answers with the bank's page, which the checkout
 * shows while it polls the payment; once the bank authorises it the order is confirmed, and a
 * refused card shows the checkout's message and places no order.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreeDSecureTest {

    private BackendStandIn backend;
    private AppDriver driver;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        driver = new AppDriver();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theBankAuthorisesThePaymentAndTheOrderIsConfirmed() throws Exception {
        Activity checkout = submitAtTheBank("4000 0000 0000 3220");
        Activity confirmation = PaymentSteps.pollUntil(driver, OrderConfirmationActivity.class::isInstance);

        String orderNo = backend.area(CheckoutRoutes.class).getOrders("guest").get(0).get("orderNo").getAsString();
        assertTrue(CheckoutSteps.text(confirmation, R.id.order_number).contains(orderNo));
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void aRefusedPaymentShowsTheMessageAndPlacesNoOrder() throws Exception {
        Activity checkout = submitAtTheBank("4000 0000 0000 3063");
        PaymentSteps.pollUntil(driver, activity -> checkout.findViewById(R.id.three_ds_webview).getVisibility() == View.GONE);

        assertEquals(checkout.getString(R.string.three_ds_canceled), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.area(CheckoutRoutes.class).getOrders("guest").isEmpty());
    }

    /** A guest pays with the card; returns the checkout once the bank's page was opened. */
    private Activity submitAtTheBank(String number) throws Exception {
        Activity checkout = PaymentSteps.checkoutAsGuest(driver, backend);
        CheckoutSteps.choosePayment(driver, checkout, R.string.cod_dialog_option_3);
        driver.runUntil(activity -> PaymentSteps.paymentOptions(checkout) != null, 30000);
        PaymentSteps.paymentOptions(checkout).getView().findViewById(R.id.checkout_options_credit_card).performClick();
        Activity card = driver.runUntilScreen(PaymentCardActivity.class, 30000);
        PaymentSteps.typeCard(card, number, "Grace Hopper", "12", "2030", "123");
        card.findViewById(R.id.payment_card_done).performClick();
        driver.runUntil(activity -> card.isFinishing(), 30000);
        driver.returnResult(card, checkout);
        // The card's cart update shows the progress over the screen until its answer is in.
        driver.runUntil(activity -> !((AbstractBaseActivity) checkout).isProgressShowing(), 30000);

        checkout.findViewById(R.id.checkout_button).performClick();
        WebView bank = checkout.findViewById(R.id.three_ds_webview);
        driver.runUntil(activity -> bank.getVisibility() == View.VISIBLE, 30000);
        String page = shadowOf(bank).getLastLoadDataWithBaseURL().data;
        assertTrue(PaymentSteps.fetch(PaymentSteps.link(page, "Continue to your bank")).contains("Card check"));
        return checkout;
    }
}
