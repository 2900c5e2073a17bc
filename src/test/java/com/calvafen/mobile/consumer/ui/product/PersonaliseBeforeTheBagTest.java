package com.calvafen.mobile.consumer.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.start.Shopper;
import com.colehaan.android.R;

import com.google.gson.JsonArray;
import com.calvafen.stubserver.CheckoutRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A product that asks for personalisation offers its form once a variant is chosen; the
 * answers go with the item to the bag, and the backend's cart keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonaliseBeforeTheBagTest {

    private Shopper shopper;

    @After
    public void stop() {
        if (shopper != null) {
            shopper.stop();
        }
    }

    @Test
    public void theInitialsGoWithTheWalletToTheBag() throws Exception {
        shopper = new Shopper();
        Activity pdp = shopper.openProduct("Monogram", "Monogram Wallet");
        Shopper.withText(pdp.getWindow().getDecorView(), "Brown").performClick();
        // The personalisation link appears only after a variant is chosen.
        shopper.driver.runUntil(activity -> Shopper.withText(pdp.getWindow().getDecorView(), "Edit personalization").isShown(), 30000);

        Shopper.withText(pdp.getWindow().getDecorView(), "Edit personalization").performClick();
        // Waits for a showing dialog that contains the form layout.
        shopper.driver.runUntil(activity -> latest() != null && latest().findViewById(R.id.dialog_layout_ll) != null, 30000);
        Dialog form = latest();
        // Saved empty, the form says what is missing and stays.
        form.findViewById(R.id.dialog_layout_button).performClick();
        assertEquals(pdp.getString(R.string.fill_in_required_fields), ShadowToast.getTextOfLatestToast());
        // The form stays open after the refused save.
        assertTrue(form.isShowing());

        Shopper.find(form.findViewById(R.id.dialog_layout_ll), EditText.class).setText("ADA");
        // Gives the app time to take in the typed text before saving.
        shopper.driver.runUntilSettled(200, 2000);
        form.findViewById(R.id.dialog_layout_button).performClick();
        shopper.driver.runUntil(activity -> !form.isShowing(), 30000);

        pdp.findViewById(R.id.website_button).performClick();
        // The bag is done once CartStore holds a cart response.
        shopper.driver.runUntil(activity -> CartStore.getCartResponse() != null, 30000);
        List<Product2> lines = CartStore.getCartItems();
        assertEquals(1, lines.size());
        // The line carries the variant's id, WL-300-BRN.
        assertEquals("WL-300-BRN", lines.get(0).getProductID());
        JsonArray kept = shopper.backend.routes(CheckoutRoutes.class).getCart(CartStore.getCartResponse().getCartId())
                .getAsJsonArray("cartItemList");
        // The answer is kept as a key and value pair named after the Monogram field.
        assertEquals("[{\"key\":\"Monogram\",\"value\":\"ADA\"}]",
                kept.get(0).getAsJsonObject().get("CustomFields").toString());
    }

    private static Dialog latest() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dismissed dialogs count as null, so waits on this only succeed while a dialog is
        // showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
