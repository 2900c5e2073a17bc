/*
 * Pays a signed-in customer's checkout with cash on delivery and a delivery slot, against a
 * BackendStandIn made before each test and stopped after it. CheckoutSteps brings the app to the
 * checkout screen, where the payment row's dialog and the date picker's dialog are answered. The
 * test then checks that the order kept for customer C1001 records both the payment choice and
 * tomorrow's morning slot.
 */
package com.calvafen.mobile.consumer.ui.checkout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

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
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * With cash on delivery in the served config, the checkout's payment row offers it; the
 * customer picks it and a delivery slot, and the stand-in keeps both with the order.
 */
@RunWith(RobolectricTestRunner.class)
public class CashOnDeliveryTest {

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
    public void cashOnDeliveryAndASlotGoWithTheOrder() {
        Activity main = CheckoutSteps.start(driver, backend);
        driver.signIn(main, "ada@example.com", "correct-horse");
        Activity checkout = CheckoutSteps.openCheckout(driver, main);
        driver.runUntil(activity -> "$244.03".contentEquals(CheckoutSteps.text(checkout, R.id.grand_total)), 30000);

        // The settle wait lets the dialog appear, because getLatestDialog returns whichever dialog
        // was shown last.
        checkout.findViewById(R.id.payment_option_container_with_cod).performClick();
        driver.runUntilSettled(200, 2000);
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cash on delivery must be the list's first option.
        assertEquals(checkout.getString(R.string.cod_dialog_option_1), options.getListView().getAdapter().getItem(0));
        // A null view with position 0 and id 0 is enough to fire the list's item-click listener.
        options.getListView().performItemClick(null, 0, 0);
        driver.runUntil(activity -> checkout.getString(R.string.cod_dialog_option_1)
                .contentEquals(CheckoutSteps.text(checkout, R.id.payment_method_cod_details)), 30000);

        // The first day offered is tomorrow, the first window the morning.
        checkout.findViewById(R.id.checkout_date_picker).performClick();
        driver.runUntilSettled(200, 2000);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The details text must show the morning window before the order is placed.
        driver.runUntil(activity -> CheckoutSteps.text(checkout, R.id.checkout_date_picker_details)
                .contains("9:00 - 12:00"), 30000);

        checkout.findViewById(R.id.checkout_button).performClick();
        driver.runUntilScreen(OrderConfirmationActivity.class, 30000);

        List<JsonObject> orders = backend.area(CheckoutRoutes.class).getOrders("C1001");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0);
        // The payment type and method are checked separately; both come from the single dialog
        // choice.
        assertEquals("PAY_ON_DELIVERY", order.get("paymentType").getAsString());
        assertEquals("CASH_ON_DELIVERY", order.get("paymentMethod").getAsString());
        // Tomorrow is taken from the JVM's default time zone at this moment. Calendar.add rolls
        // the larger fields, so on Dec 31 it gives Jan 1 of the next year.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        JsonObject slot = order.getAsJsonArray("deliverySlot").get(0).getAsJsonObject();
        // Locale.US keeps the formatted date in ASCII digits, matching the backend's string.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime()), slot.get("date").getAsString());
        assertEquals("9:00 - 12:00", slot.get("time").getAsString());
    }
}
