/*
 * Walks from the checkout's payment options to the saved-cards screen and its add-card form
 * against a local backend. It submits a number that fails the card check, then a valid one, and
 * follows the finished screens back to checkout. AppDriver.returnResult hands each finishing
 * screen's result to the one below it, from form to card list to checkout. The test ends by
 * reading the saved card from the backend.
 */
package com.calvafen.mobile.consumer.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.account.ManageCardsActivity;
import com.calvafen.mobile.consumer.ui.account.PaymentCardActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.calvafen.stubserver.PaymentRoutes;
import com.colehaan.android.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * From the checkout's payment options Ada opens her saved cards and adds one; a number that
 * fails the card check is refused, the right one is saved on the stand-in (without its CVV) and
 * becomes the checkout's card.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageSavedCardsTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void anAddedCardIsSavedToTheAccountAndChosen() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        AppDriver driver = new AppDriver();
        // Her cards show in the options before she picks adding one.
        Activity checkout = PaymentSteps.checkoutAsAdaAtHerCards(driver, backend);
        PaymentSteps.paymentOptions(checkout).getView().findViewById(R.id.checkout_options_credit_card).performClick();
        // runUntil returns the first activity meeting the condition, here the card list once the
        // Mastercard row is drawn.
        Activity manage = driver.runUntil(activity -> activity instanceof ManageCardsActivity
                && PaymentSteps.shows(activity.getWindow().getDecorView(), "#-4444"), 30000);
        assertTrue(PaymentSteps.shows(manage.getWindow().getDecorView(), "#-1111"));

        manage.findViewById(R.id.manage_cards_add).performClick();
        Activity card = driver.runUntilScreen(PaymentCardActivity.class, 30000);
        // performClick toggles the box, so it is clicked only when unchecked; clicking a checked
        // box would clear it.
        CheckBox sameAsShipping = card.findViewById(R.id.payment_card_same_as_shipping);
        if (!sameAsShipping.isChecked()) {
            sameAsShipping.performClick();
        }
        // A harmless mistake: one digit off, so the number fails the card check.
        PaymentSteps.typeCard(card, "4242 4242 4242 4241", "Ada Lovelace", "09", "2032", "321");
        card.findViewById(R.id.payment_card_done).performClick();
        // The bad number is refused on the form with a toast, and the form stays open for another
        // try.
        assertEquals(card.getString(R.string.ui_invalid_card_number), ShadowToast.getTextOfLatestToast());
        assertFalse(card.isFinishing());

        // The second typeCard call fills the same fields again, this time with the valid number.
        PaymentSteps.typeCard(card, "4242 4242 4242 4242", "Ada Lovelace", "09", "2032", "321");
        card.findViewById(R.id.payment_card_done).performClick();
        driver.runUntil(activity -> card.isFinishing(), 30000);
        driver.returnResult(card, manage);
        // The card list finishes by itself after the new card comes back, and its result in turn
        // picks the card at checkout.
        driver.runUntil(activity -> manage.isFinishing(), 30000);
        driver.returnResult(manage, checkout);
        driver.runUntil(activity -> PaymentSteps.chosen(checkout, "4242"), 30000);

        JsonArray kept = backend.area(PaymentRoutes.class).savedCards(backend, "C1001");
        // The new card is third, after the two saved ones, and no field of its JSON contains the
        // CVV 321.
        assertEquals(3, kept.size());
        JsonObject added = kept.get(2).getAsJsonObject();
        assertEquals("4242", added.get("cardNumberLastFour").getAsString());
        assertEquals("Visa", added.get("type").getAsString());
        assertEquals(2032, added.get("expirationYear").getAsInt());
        assertFalse(added.toString(), added.toString().contains("321"));
    }
}
