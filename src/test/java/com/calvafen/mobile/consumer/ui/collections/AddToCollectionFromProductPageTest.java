package com.calvafen.mobile.consumer.ui.collections;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.start.Shopper;
import com.calvafen.mobile.consumer.start.Taps;
import com.colehaan.android.R;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Signed in, the product page's add-to-collection button creates the customer's first
 * collection with the product; the next time it offers that collection to choose.
 */
@RunWith(RobolectricTestRunner.class)
public class AddToCollectionFromProductPageTest {

    private Shopper shopper;

    @After
    public void stop() {
        // Null when the test failed before the Shopper was created.
        if (shopper != null) {
            shopper.stop();
        }
    }

    @Test
    public void theFirstCollectionIsCreatedWithTheProductAndThenOffered() throws Exception {
        shopper = new Shopper();
        shopper.signIn("alan@example.com", "enigma-1912");
        Activity pdp = shopper.openProduct("Bennett", "Bennett Oxford");
        Dialog create = createCollection(pdp, "10", "Weddings");

        // The backend kept it: the button now offers the customer's collections.
        Shopper.withText(pdp.getWindow().getDecorView(), "Add to collection").performClick();
        // Excludes create and requires the recycler to have at least one row, so the count is
        // asserted only after the collections have loaded.
        shopper.driver.runUntil(activity -> latest() != null && latest() != create && latest().findViewById(R.id.dialog_pdp_collection_rv) != null
                && ((RecyclerView) latest().findViewById(R.id.dialog_pdp_collection_rv)).getChildCount() > 0, 30000);
        RecyclerView collections = latest().findViewById(R.id.dialog_pdp_collection_rv);
        assertEquals(1, collections.getChildCount());
        assertEquals("Weddings", ((RadioButton) collections.getChildAt(0).findViewById(R.id.radio_button)).getText().toString());
    }

    @Test
    public void aSizeWhoseIdIsPartOfAnotherSizesIdIsAddedToo() throws Exception {
        shopper = new Shopper();
        shopper.signIn("alan@example.com", "enigma-1912");
        Activity pdp = shopper.openProduct("Chelsea", "Harbor Chelsea Boot");
        Dialog create = createCollection(pdp, "10", "Boots");

        // Size 9 is P1001, whose id is part of size 10's P1001-10.
        Shopper.withText(pdp.getWindow().getDecorView(), "9").performClick();
        // Lets the size change settle before the add button is pressed, as createCollection does.
        shopper.driver.runUntilSettled(300, 3000);
        Shopper.withText(pdp.getWindow().getDecorView(), "Add to collection").performClick();
        // With a collection present, the dialog offers a choose button instead of the name field,
        // so the wait looks for that button.
        shopper.driver.runUntil(activity -> latest() != null && latest() != create
                && latest().findViewById(R.id.collections_pdp_dialog_cta) != null, 30000);
        Dialog choose = latest();
        choose.findViewById(R.id.collections_pdp_dialog_cta).performClick();
        shopper.driver.runUntil(activity -> !choose.isShowing(), 30000);

        String kept = Taps.get(shopper.backend.getPort(), "/v2/collection?authorID=" + LoginHelper.getSessionId());
        // The deep link lists the ids in the order they were added, each followed by a comma: size
        // 10's P1001-10, then size 9's P1001, which was kept even though it is contained in the
        // first.
        assertEquals("calvafen://collection?ids=P1001-10,P1001,", JsonParser.parseString(kept).getAsJsonObject()
                .getAsJsonArray("collections").get(0).getAsJsonObject().get("deepLink").getAsString());
    }

    /** Picks the size, then creates the customer's first collection, named name, with it. */
    private Dialog createCollection(Activity pdp, String size, String name) {
        Shopper.withText(pdp.getWindow().getDecorView(), size).performClick();
        // Gives the size selection time to settle before the add button is used.
        shopper.driver.runUntilSettled(300, 3000);
        Shopper.withText(pdp.getWindow().getDecorView(), "Add to collection").performClick();
        // A showing dialog with the name field is the create form.
        shopper.driver.runUntil(activity -> latest() != null
                && latest().findViewById(R.id.collections_dialog_edittext) != null, 30000);
        Dialog create = latest();
        ((EditText) create.findViewById(R.id.collections_dialog_edittext)).setText(name);
        create.findViewById(R.id.collections_dialog_cta).performClick();
        shopper.driver.runUntil(activity -> !create.isShowing(), 30000);
        // Returned so callers can tell this dialog apart from the next one in their waits.
        return create;
    }

    private static Dialog latest() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown and also when the newest dialog has closed, so waits match
        // only an open dialog.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
