/*
 * Pays a signed-in customer's checkout with a gift card, against a BackendStandIn made fresh
 * before each test and stopped after it. CheckoutSteps takes the app from launch to the checkout
 * screen with one product in the bag. The test then reads the grand total, the latest toast and
 * the gift card list while a card is refused, applied, removed and applied again. Finally it reads
 * the placed order back from the backend's CheckoutRoutes area for customer C1001.
 */
package com.calvafen.mobile.consumer.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calvafen.mobile.consumer.cart.CartStore;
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
 * At a signed-in customer's checkout a wrong gift card number is refused with the stand-in's
 * message; a card with enough balance pays the whole order, can be removed and applied again,
 * and the order is placed with no other payment. The stand-in keeps the order for the customer.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyGiftCardTest {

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
    public void aGiftCardPaysTheOrder() {
        Activity main = CheckoutSteps.start(driver, backend);
        driver.signIn(main, "ada@example.com", "correct-horse");
        Activity checkout = CheckoutSteps.openCheckout(driver, main);
        // The total must reach $244.03 before any card is tried, so each later total is measured
        // from a known base.
        driver.runUntil(activity -> "$244.03".contentEquals(CheckoutSteps.text(checkout, R.id.grand_total)), 30000);

        applyGiftCard(checkout, "6006490000009999", "1111");
        // The refusal only shows as the latest toast. CartStore's card list must stay empty,
        // proving nothing was applied.
        driver.runUntil(activity -> "The gift card 6006490000009999 is not valid".equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertTrue(CartStore.getGiftCards().isEmpty());

        applyGiftCard(checkout, "6006490000000002", "5678");
        // The card covers the whole $244.03, so the total falls to $0.00 and the gift card total
        // shows the same amount negated.
        driver.runUntil(activity -> "$0.00".contentEquals(CheckoutSteps.text(checkout, R.id.grand_total)), 30000);
        assertEquals("-$244.03", CheckoutSteps.text(checkout, R.id.gift_card_total));

        // isShown keeps only a discard button that is visible; its row belongs to the applied
        // card.
        View applied = AppDriver.find(checkout.findViewById(R.id.gift_card_list),
                view -> view.getId() == R.id.btn_discard_gift && view.isShown());
        applied.performClick();
        // Removing the card must restore the original total before the same card is applied again.
        driver.runUntil(activity -> "$244.03".contentEquals(CheckoutSteps.text(checkout, R.id.grand_total)), 30000);

        applyGiftCard(checkout, "6006490000000002", "5678");
        driver.runUntil(activity -> "$0.00".contentEquals(CheckoutSteps.text(checkout, R.id.grand_total)), 30000);
        // Nothing is left to pay on delivery.
        CheckoutSteps.choosePayment(driver, checkout, R.string.cod_dialog_option_1);
        checkout.findViewById(R.id.checkout_button).performClick();
        driver.runUntilScreen(OrderConfirmationActivity.class, 30000);

        // Exactly one order is expected: the refused card and the removal placed none.
        List<JsonObject> orders = backend.area(CheckoutRoutes.class).getOrders("C1001");
        assertEquals(1, orders.size());
        // The backend keeps amounts as two-decimal strings, with the gift card share negative.
        assertEquals("-244.03", orders.get(0).get("giftCardAppliedTotal").getAsString());
        assertEquals("0.00", orders.get(0).get("grandTotal").getAsString());
        assertEquals("12 Elm St", orders.get(0).getAsJsonObject("shippingAddress").get("addressLine1").getAsString());
    }

    /** Types the card into the entry row (the last row of the list) and applies it. */
    private static void applyGiftCard(Activity checkout, String number, String pin) {
        ViewGroup list = checkout.findViewById(R.id.gift_card_list);
        // The list must hold at least its entry row. With no children, getChildAt(-1) returns null
        // and the next line throws.
        View entry = list.getChildAt(list.getChildCount() - 1);
        ((EditText) entry.findViewById(R.id.et_gift_code)).setText(number);
        ((EditText) entry.findViewById(R.id.et_gift_pin)).setText(pin);
        entry.findViewById(R.id.btn_apply_gift_card).performClick();
    }
}
