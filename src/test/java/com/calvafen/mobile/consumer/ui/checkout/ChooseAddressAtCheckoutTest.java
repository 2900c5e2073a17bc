/*
 * Signs a customer in against a fresh local backend and opens checkout. The test then uses the
 * shipping address chooser twice: once to pick another address and once to delete the one first
 * chosen, ending with checks of both the screen and the backend's stored addresses. The @Before
 * and @After hooks give each test its own started backend and driver.
 */
package com.calvafen.mobile.consumer.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.views.AddressView;
import com.calvafen.stubserver.AddressRoutes;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A signed-in customer's checkout starts at the preferred saved address; the address row
 * lists the saved ones, another is picked and the first deleted, which the stand-in keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseAddressAtCheckoutTest {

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
    public void aSavedAddressIsPickedAndAnotherDeleted() {
        Activity main = CheckoutSteps.start(driver, backend);
        driver.signIn(main, "ada@example.com", "correct-horse");
        Activity checkout = CheckoutSteps.openCheckout(driver, main);

        // The preferred address is chosen, so the shipping methods come at once.
        driver.runUntil(activity -> "$5.95".contentEquals(CheckoutSteps.text(checkout, R.id.shipping_method_price)), 30000);
        View shipping = checkout.findViewById(R.id.shipping_view);
        // The assertion message lists every text of the shipping view, so a failure shows which
        // address was there instead.
        assertTrue(AppDriver.texts(shipping).toString(), AppDriver.texts(shipping).contains("12 Elm St"));

        checkout.findViewById(R.id.shipping_address_area).performClick();
        // Tapping the address area opens the chooser as the latest dialog, and tapping the row
        // text 40 Oak Ave selects that address.
        AppDriver.tap(CheckoutSteps.latestDialog(), "40 Oak Ave");
        driver.runUntil(activity -> AppDriver.texts(shipping).contains("40 Oak Ave"), 30000);

        checkout.findViewById(R.id.shipping_address_area).performClick();
        View chooser = CheckoutSteps.latestDialog();
        // The AddressView holding 12 Elm St is found, and its parent is the row that also holds
        // the delete image.
        View elmRow = (View) AppDriver.find(chooser, view -> view instanceof AddressView
                && AppDriver.texts(view).contains("12 Elm St")).getParent();
        elmRow.findViewById(R.id.image).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits on the backend's list shrinking to one entry rather than on the screen.
        driver.runUntil(activity -> backend.area(AddressRoutes.class).getAddresses("C1001").size() == 1, 30000);

        JsonArray kept = backend.area(AddressRoutes.class).getAddresses("C1001");
        assertEquals("40 Oak Ave", kept.get(0).getAsJsonObject().get("addressLine1").getAsString());
        // Deleting Elm, which is no longer in use, leaves Oak as the shipping address.
        assertTrue(AppDriver.texts(shipping).contains("40 Oak Ave"));
    }
}
