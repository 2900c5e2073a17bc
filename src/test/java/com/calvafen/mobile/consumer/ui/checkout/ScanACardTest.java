/*
 * Checks the card scan's fallback for a guest at checkout. With camera permission granted, the
 * scan screen finds no number, and once five seconds of app time pass it shows the unable-to-scan
 * dialog. Its negative button closes the scan screen, and the result it returns leaves the card
 * number unchanged. A card then typed by hand becomes the checkout's selected card.
 */
package com.calvafen.mobile.consumer.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.account.CardScanActivity;
import com.calvafen.mobile.consumer.ui.account.PaymentCardActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The card entry's scan opens the camera screen; the text recogniser finds no number, so
 * after a while the screen offers to enter the card by hand, returns empty, and the typed card
 * becomes the checkout's.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanACardTest {

    /**
     * Assigned inside the test; stopBackend stops it after the run.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aScanThatReadsNoNumberFallsBackToTyping() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        AppDriver driver = new AppDriver();
        Activity checkout = PaymentSteps.checkoutAsGuest(driver, backend);

        CheckoutSteps.choosePayment(driver, checkout, R.string.cod_dialog_option_3);
        driver.runUntil(activity -> PaymentSteps.paymentOptions(checkout) != null, 30000);
        PaymentSteps.paymentOptions(checkout).getView().findViewById(R.id.checkout_options_credit_card).performClick();
        Activity card = driver.runUntilScreen(PaymentCardActivity.class, 30000);

        // The number field's text before the scan, kept to show that the empty scan result changes
        // nothing.
        String before = ((EditText) card.findViewById(R.id.payment_card_number)).getText().toString();
        // The user lets the app use the camera.
        shadowOf(card.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        card.findViewById(R.id.payment_card_scan).performClick();
        Activity scan = driver.runUntilScreen(CardScanActivity.class, 30000);
        // Moves the main looper's clock on five seconds and lets the app settle, so the scan
        // screen's delayed check runs.
        PaymentSteps.wait(driver, 5);
        AlertDialog unable = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(unable.getWindow().getDecorView()).contains(scan.getString(R.string.unable_scan_card)));
        // The scan screen finishes after the negative button is pressed, as the next wait
        // requires.
        unable.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        driver.runUntil(activity -> scan.isFinishing(), 30000);
        driver.returnResult(scan, card);
        assertEquals(before, ((EditText) card.findViewById(R.id.payment_card_number)).getText().toString());

        PaymentSteps.typeCard(card, "5555 5555 5555 4444", "Grace Hopper", "11", "2031", "456");
        card.findViewById(R.id.payment_card_done).performClick();
        driver.runUntil(activity -> card.isFinishing(), 30000);
        driver.returnResult(card, checkout);
        // The checkout takes up the card asynchronously, so the test waits until the chosen card
        // ends in 4444.
        driver.runUntil(activity -> PaymentSteps.chosen(checkout, "4444"), 30000);
        // For the typed number the selected card reports the type MasterCard.
        assertEquals("MasterCard", ((PlaceOrderActivity) checkout).getSelectedCard().getType());
    }
}
