package com.calvafen.mobile.consumer.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.account.PaymentCardActivity;
import com.calvafen.mobile.consumer.ui.base.AbstractBaseActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.calvafen.stubserver.CheckoutRoutes;
import com.colehaan.android.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The boots may be paid in instalments: the checkout offers it, the dialog shows the plan of
 * the chosen shipping (a quarter of their price due today with the shipping and tax), and paying
 * so sends the plan and the marked item with the order. Offered is not chosen: without the dialog
 * the row shows its hint, there is nothing due today, and the order is paid in full.
 */
@RunWith(RobolectricTestRunner.class)
public class PayInInstalmentsTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void thePlanShownGoesWithTheOrder() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        AppDriver driver = new AppDriver();
        Activity checkout = PaymentSteps.checkoutAsGuest(driver, backend);

        View offer = checkout.findViewById(R.id.installments_cta);
        assertTrue(offer.isShown());
        offer.performClick();
        driver.runUntil(activity -> instalments(checkout) != null, 30000);
        View plan = instalments(checkout).getView();
        assertTrue(AppDriver.texts(plan).toString(), PaymentSteps.shows(plan, "Due today: $79.03"));
        assertTrue(PaymentSteps.shows(plan, "4 installments"));
        assertTrue(PaymentSteps.shows(plan, "Harbor Chelsea Boot ($220.00)"));
        driver.runUntil(activity -> plan.findViewById(R.id.dialog_installments_main_cta).isEnabled(), 5000);
        plan.findViewById(R.id.dialog_installments_main_cta).performClick();
        driver.runUntil(activity -> instalments(checkout) == null
                && PaymentSteps.shows(checkout.getWindow().getDecorView(), "$79.03"), 30000);

        JsonObject order = payByCard(driver, checkout);
        assertEquals("79.03", order.getAsJsonObject("paymentInstallment").get("amount").getAsString());
        assertTrue(order.getAsJsonArray("cartItemList").get(0).getAsJsonObject().get("PayWithInstallment").getAsBoolean());
    }

    @Test
    public void anOfferNotChosenIsPaidInFull() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        AppDriver driver = new AppDriver();
        Activity checkout = PaymentSteps.checkoutAsGuest(driver, backend);

        assertTrue(checkout.findViewById(R.id.installments_cta).isShown());
        assertEquals("Pay in installments", CheckoutSteps.text(checkout, R.id.installments_cta_hint));
        assertFalse(checkout.findViewById(R.id.due_today_container).isShown());
        assertFalse(payByCard(driver, checkout).has("paymentInstallment"));
    }

    /** Pays by a new card, places the order and answers the order the stand-in kept. */
    private JsonObject payByCard(AppDriver driver, Activity checkout) {
        CheckoutSteps.choosePayment(driver, checkout, R.string.cod_dialog_option_3);
        driver.runUntil(activity -> PaymentSteps.paymentOptions(checkout) != null, 30000);
        PaymentSteps.paymentOptions(checkout).getView().findViewById(R.id.checkout_options_credit_card).performClick();
        Activity card = driver.runUntilScreen(PaymentCardActivity.class, 30000);
        PaymentSteps.typeCard(card, "4111 1111 1111 1111", "Grace Hopper", "12", "2030", "123");
        card.findViewById(R.id.payment_card_done).performClick();
        driver.runUntil(activity -> card.isFinishing(), 30000);
        driver.returnResult(card, checkout);
        // The card's cart update shows the progress over the screen until its answer is in.
        driver.runUntil(activity -> !((AbstractBaseActivity) checkout).isProgressShowing(), 30000);
        checkout.findViewById(R.id.checkout_button).performClick();
        driver.runUntilScreen(OrderConfirmationActivity.class, 30000);
        return backend.area(CheckoutRoutes.class).getOrders("guest").get(0);
    }

    private static DialogFragment instalments(Activity checkout) {
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) checkout).getSupportFragmentManager()
                .findFragmentByTag("InstallmentsPayDialog");
        return dialog != null && dialog.getView() != null ? dialog : null;
    }
}
