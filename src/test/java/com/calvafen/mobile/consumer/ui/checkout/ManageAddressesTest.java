/*
 * Works the saved-address screen reached from checkout against a local backend. @Before signs in,
 * opens the checkout's address chooser and follows it to the manage screen, and each test then
 * adds, edits or deletes addresses there. New and edited addresses are typed in the form screen,
 * whose result AppDriver hands back to the list. The shown and row helpers read the list through
 * the manage activity kept in a field, so they work only after @Before has set it.
 */
package com.calvafen.mobile.consumer.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.account.AddressActivity;
import com.calvafen.mobile.consumer.ui.account.ManageAddressesActivity;
import com.calvafen.stubserver.AddressRoutes;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The checkout's address list opens the saved addresses; one is added, and the
 * stand-in's verification corrects its city; one is edited and one deleted. The stand-in keeps
 * each change and the list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageAddressesTest {

    private BackendStandIn backend;
    private AppDriver driver;
    private Activity manage;

    @Before
    public void openSavedAddressesFromCheckout() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        driver = new AppDriver();
        Activity main = CheckoutSteps.start(driver, backend);
        driver.signIn(main, "ada@example.com", "correct-horse");
        Activity checkout = CheckoutSteps.openCheckout(driver, main);
        // Waiting for the shipping price means the preferred address has loaded before the chooser
        // is opened.
        driver.runUntil(activity -> "$5.95".contentEquals(CheckoutSteps.text(checkout, R.id.shipping_method_price)), 30000);

        // The address area opens the chooser, and its neutral button, not a row, leads to the
        // manage screen.
        checkout.findViewById(R.id.shipping_address_area).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        manage = driver.runUntilScreen(ManageAddressesActivity.class, 30000);
        // Setup waits until the list shows Oak, so each test starts from the backend's two saved
        // addresses already drawn.
        driver.runUntil(activity -> shown().contains("40 Oak Ave, Cambridge, MA 02139"), 30000);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void anAddedAddressTakesTheVerifiedCity() {
        manage.findViewById(R.id.manage_addresses_add).performClick();
        Activity form = driver.runUntilScreen(AddressActivity.class, 30000);
        CheckoutSteps.typeAddress(form, "Ada", "Lovelace", "7 Pine Rd", "Brooklyn", "NY", "10001");
        // Pressing select sends the form for verification before anything is saved.
        form.findViewById(R.id.select_button).performClick();

        // The stand-in knows 10001 as New York, NY and suggests it before the address as typed.
        driver.runUntil(activity -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog, 30000);
        androidx.appcompat.app.AlertDialog suggestion = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The first list item is the corrected address, and the positive button takes it over the
        // one typed.
        assertEquals("7 Pine Rd, New York, NY 10001",
                suggestion.getListView().getAdapter().getItem(0).toString());
        suggestion.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.runUntil(activity -> form.isFinishing(), 30000);
        // Once the form is finishing, returnResult passes its result to the manage screen so the
        // list can show the new address.
        driver.returnResult(form, manage);

        driver.runUntil(activity -> shown().contains("7 Pine Rd, New York, NY 10001"), 30000);
        JsonArray kept = backend.area(AddressRoutes.class).getAddresses("C1001");
        // The new address is appended third, after the two already there, and carries the
        // corrected city rather than Brooklyn.
        assertEquals(3, kept.size());
        assertEquals("New York", kept.get(2).getAsJsonObject().get("city").getAsString());
    }

    @Test
    public void anAddressIsEditedAndAnotherDeleted() {
        row("40 Oak Ave, Cambridge, MA 02139").findViewById(R.id.manage_address_edit).performClick();
        Activity form = driver.runUntilScreen(AddressActivity.class, 30000);
        // The street field is a ViewGroup, and its first child is the EditText that gets 41 Oak
        // Ave.
        CheckoutSteps.setText(form, R.id.email, "ada@example.com");
        ((EditText) ((ViewGroup) form.findViewById(R.id.edit_address_street)).getChildAt(0)).setText("41 Oak Ave");
        form.findViewById(R.id.select_button).performClick();
        driver.runUntil(activity -> form.isFinishing(), 30000);
        driver.returnResult(form, manage);
        driver.runUntil(activity -> shown().contains("41 Oak Ave, Cambridge, MA 02139"), 30000);

        // The delete is waited on directly here, with no dialog to confirm.
        row("12 Elm St, Boston, MA 02110").findViewById(R.id.manage_address_delete).performClick();
        driver.runUntil(activity -> !shown().contains("12 Elm St, Boston, MA 02110"), 30000);

        JsonArray kept = backend.area(AddressRoutes.class).getAddresses("C1001");
        assertEquals(1, kept.size());
        JsonObject oak = kept.get(0).getAsJsonObject();
        // The unchanged id ADDR-A2 shows that the edit changed the existing address instead of
        // adding a new one.
        assertEquals("ADDR-A2", oak.get("addressId").getAsString());
        assertEquals("41 Oak Ave", oak.get("addressLine1").getAsString());
        assertTrue(shown().contains("41 Oak Ave, Cambridge, MA 02139"));
    }

    /** The texts of every row of the list, also those scrolled out of the screen. */
    private List<String> shown() {
        ListView list = manage.findViewById(R.id.manage_addresses_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The predicate adds the text of each visible TextView as a side effect and then
            // yields false, so it never picks a view and find's result is ignored. getView with a
            // null convertView builds a new row for each position.
            AppDriver.find(row, view -> view instanceof TextView && view.getVisibility() == View.VISIBLE
                    && texts.add(((TextView) view).getText().toString()) && false);
        }
        return texts;
    }

    private View row(String text) {
        ListView list = manage.findViewById(R.id.manage_addresses_list);
        // Only direct children of the ListView count, which are the rows currently laid out,
        // unlike shown(), which builds rows from the adapter.
        return AppDriver.find(list, candidate -> candidate.getParent() == list
                && AppDriver.texts(candidate).contains(text));
    }
}
