/*
 * Drives the checkout's payment options dialog against a local backend started in each test. A
 * saved card is deleted through the dialog and its confirmation, or another is checked and
 * confirmed with a CVV, and the screen is compared with the cards the backend still holds.
 * PaymentSteps brings the signed-in customer to her card list and looks up the dialog, and
 * AppDriver runs the app's queued work until a condition holds or a time in milliseconds runs out.
 * The row helper climbs from a card's masked number to the row that owns its delete control, and
 * the @After hook stops whichever backend the test assigned to the shared field.
 */
package com.calvafen.mobile.consumer.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;

import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerCardModel;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.stubserver.BackendStandIn;
import com.calvafen.stubserver.PaymentRoutes;
import com.colehaan.android.R;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * At checkout Ada's saved cards come from the stand-in into the payment options, beside
 * PayPal; she deletes one, which the stand-in forgets, and picks the other, typing its CVV.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseAPaymentMethodTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aSavedCardIsDeletedAndAnotherChosenWithItsCvv() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        AppDriver driver = new AppDriver();
        Activity checkout = PaymentSteps.checkoutAsAdaAtHerCards(driver, backend);
        View options = PaymentSteps.paymentOptions(checkout).getView();
        // The Visa ending 1111 is listed, and the PayPal option is visible beside the saved cards.
        assertTrue(PaymentSteps.shows(options, "#-1111"));
        assertEquals(View.VISIBLE, options.findViewById(R.id.dialog_payment_paypal_payment).getVisibility());

        // The Mastercard row's delete control opens a confirmation, and the delete goes ahead once
        // its positive button is pressed.
        View mastercard = row(options, "#-4444");
        mastercard.findViewById(R.id.payment_dialog_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PaymentRoutes payments = backend.area(PaymentRoutes.class);
        // Waits up to 30 s for three things at once: the backend holds one card, and the options
        // show 1111 but no longer 4444. Each pass looks the options up again instead of reusing
        // the earlier view.
        driver.runUntil(activity -> count(payments) == 1
                && PaymentSteps.shows(PaymentSteps.paymentOptions(checkout).getView(), "#-1111")
                && !PaymentSteps.shows(PaymentSteps.paymentOptions(checkout).getView(), "#-4444"), 30000);
        // The backend's list for customer C1001 is read directly, so this check does not rest on
        // what the app displays.
        JsonArray kept = payments.savedCards(backend, "C1001");
        assertEquals(1, kept.size());
        assertEquals("1111", kept.get(0).getAsJsonObject().get("cardNumberLastFour").getAsString());

        // The dialog and the Visa row are looked up after the delete, not taken from the view held
        // before it.
        DialogFragment dialog = PaymentSteps.paymentOptions(checkout);
        View visa = row(dialog.getView(), "#-1111").findViewById(R.id.payment_dialog_radiobutton_cc);
        visa.performClick();
        // Taps come one after the other, not in the same frame.
        driver.runUntil(activity -> ((RadioButton) visa).isChecked(), 5000);
        // With a card checked, the main button asks for its CVV in the latest alert dialog, and
        // the first text field found in it receives 123.
        dialog.getView().findViewById(R.id.dialog_payment_main_cta).performClick();
        AlertDialog cvv = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) AppDriver.find(cvv.getWindow().getDecorView(), EditText.class::isInstance)).setText("123");
        cvv.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the CVV makes the checkout take the card, and the wait ends once the checkout
        // reports 1111 as chosen.
        driver.runUntil(activity -> PaymentSteps.chosen(checkout, "1111"), 30000);

        // The selection is read from the activity itself: type Visa and the backend's payment id
        // PM1001, while the checkout's payment row no longer lists the deleted Mastercard.
        CustomerCardModel chosen = ((PlaceOrderActivity) checkout).getSelectedCard();
        assertEquals("Visa", chosen.getType());
        assertEquals("PM1001", chosen.getPaymentId());
        assertFalse(PaymentSteps.shows(checkout.findViewById(R.id.payment_options_selector), "#-4444"));
    }

    /**
     * Here the Mastercard is checked before it is deleted, so the test shows that the selection
     * goes away with the row.
     */
    @Test
    public void aCheckedCardThatIsDeletedIsNotTheOnePaidWith() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        AppDriver driver = new AppDriver();
        Activity checkout = PaymentSteps.checkoutAsAdaAtHerCards(driver, backend);
        View mastercard = row(PaymentSteps.paymentOptions(checkout).getView(), "#-4444");
        RadioButton checked = mastercard.findViewById(R.id.payment_dialog_radiobutton_cc);
        checked.performClick();
        // The radio button is polled until it is checked, so the delete acts on a card that really
        // is selected.
        driver.runUntil(activity -> checked.isChecked(), 5000);
        mastercard.findViewById(R.id.payment_dialog_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PaymentRoutes payments = backend.area(PaymentRoutes.class);
        driver.runUntil(activity -> count(payments) == 1
                && !PaymentSteps.shows(PaymentSteps.paymentOptions(checkout).getView(), "#-4444"), 30000);

        // The latest alert is still the delete confirmation. Comparing it again after the tap
        // proves the main button opened no CVV dialog.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        PaymentSteps.paymentOptions(checkout).getView().findViewById(R.id.dialog_payment_main_cta).performClick();
        // Lets the tap's queued work run before the toast is read.
        driver.runUntilSettled(200, 2000);
        // No card is checked any more: she is asked to pick one, not for the deleted card's CVV.
        assertEquals(checkout.getString(R.string.dialog_payment_select_option), ShadowToast.getTextOfLatestToast());
        assertEquals(shown, ShadowAlertDialog.getLatestAlertDialog());
        // Neither the chosen card nor the checkout's payment row refers to the deleted 4444.
        assertFalse(PaymentSteps.chosen(checkout, "4444"));
        assertFalse(PaymentSteps.shows(checkout.findViewById(R.id.payment_options_selector), "#-4444"));
    }

    /** A card already deleted on her other phone fails to delete here, and the progress goes. */
    @Test
    public void aCardDeletedElsewhereFailsToDeleteWithoutLeavingTheProgressUp() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        AppDriver driver = new AppDriver();
        Activity checkout = PaymentSteps.checkoutAsAdaAtHerCards(driver, backend);
        // Her other phone deletes the Mastercard, as the app does.
        String mastercardId = backend.area(PaymentRoutes.class).savedCards(backend, "C1001").get(1)
                .getAsJsonObject().get("paymentId").getAsString();
        // The card at index 1 of the backend's list is the Mastercard. Its paymentId is removed
        // with an HTTP DELETE on the customer's cards path, built from the current session id and
        // the backend's port, and the 200 answer confirms it is gone before the app acts.
        HttpURLConnection otherPhone = (HttpURLConnection) new URL("http://localhost:" + backend.getPort()
                + "/v1/customer/" + LoginHelper.getSessionId() + "/cards/" + mastercardId).openConnection();
        otherPhone.setRequestMethod("DELETE");
        assertEquals(200, otherPhone.getResponseCode());

        // The app still lists 4444, so its delete goes to a card the backend no longer has.
        row(PaymentSteps.paymentOptions(checkout).getView(), "#-4444").findViewById(R.id.payment_dialog_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The progress dialog has to appear within 5 s. The test then passes only if that same
        // dialog stops showing within 10 s after the refused delete.
        driver.runUntil(activity -> ShadowDialog.getLatestDialog() instanceof ProgressDialog, 5000);
        Dialog progress = ShadowDialog.getLatestDialog();
        driver.runUntil(activity -> !progress.isShowing(), 10000);
    }

    /**
     * Counts the backend's saved cards for C1001. The checked IOException becomes an
     * AssertionError, so the wait predicates that call this need no try, and a failed read ends
     * the test.
     */
    private int count(PaymentRoutes payments) {
        try {
            return payments.savedCards(backend, "C1001").size();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The card row of the options that shows the number. */
    private static View row(View options, String number) {
        // Matches the TextView whose text equals the number exactly, then walks up the parents to
        // the nearest one containing the delete control. That ancestor is the card's row, so later
        // lookups stay within one card; for "#-4444" the climb stops at the Mastercard row, not
        // the whole list.
        View view = AppDriver.find(options, candidate -> candidate instanceof android.widget.TextView
                && number.contentEquals(((android.widget.TextView) candidate).getText()));
        while (view.findViewById(R.id.payment_dialog_delete) == null) {
            view = (View) view.getParent();
        }
        return view;
    }
}
