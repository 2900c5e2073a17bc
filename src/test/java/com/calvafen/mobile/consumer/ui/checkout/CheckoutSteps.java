package com.calvafen.mobile.consumer.ui.checkout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.base.AbstractBaseActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The taps that the checkout tests share: from the start to the checkout screen, forms. */
final class CheckoutSteps {

    private CheckoutSteps() {
    }

    /** Points the app at the stand-in and starts it; returns the main screen. */
    static Activity start(AppDriver driver, BackendStandIn backend) {
        Activity main = driver.launchToMain(backend);
        // The cart lives in statics, which outlast one test.
        CartStore.clearCart();
        return main;
    }

    /** Search, the product's page, add to bag, the bag, its checkout button. */
    static Activity openCheckout(AppDriver driver, Activity main) {
        Activity search = driver.search(main, "chelsea", "Harbor Chelsea Boot");
        Activity pdp = driver.openProduct(search, "Harbor Chelsea Boot", "9");
        AppDriver.tap(pdp.getWindow().getDecorView(), "9");
        pdp.findViewById(R.id.website_button).performClick();
        driver.runUntil(activity -> CartStore.getCartResponse() != null, 30000);
        pdp.invalidateOptionsMenu();
        driver.runUntilSettled(300, 5000);
        ((View) pdp.findViewById(R.id.cart_icon).getParent()).performClick();
        Activity bag = driver.runUntil(activity -> activity instanceof CartActivity
                && "$220.00".contentEquals(text(activity, R.id.grand_total)), 30000);
        bag.findViewById(R.id.checkout_button).performClick();
        return driver.runUntilScreen(PlaceOrderActivity.class, 30000);
    }

    /**
     * The payment row, which offers cash on delivery first: the option with the given label. The
     * checkout sends the choice with the cart; this returns once its progress is gone.
     */
    static void choosePayment(AppDriver driver, Activity checkout, int label) {
        checkout.findViewById(R.id.payment_option_container_with_cod).performClick();
        driver.runUntilSettled(200, 2000);
        ListView options = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (checkout.getString(label).equals(options.getAdapter().getItem(i))) {
                options.performItemClick(null, i, i);
            }
        }
        driver.runUntil(activity -> !((AbstractBaseActivity) checkout).isProgressShowing(), 30000);
    }

    static void typeAddress(Activity screen, String first, String last, String street, String city,
                            String state, String postalCode) {
        setText(screen, R.id.edit_address_first_name, first);
        setText(screen, R.id.edit_address_last_name, last);
        // The street field sits in a wrapper; without Places autocomplete it is a plain field.
        ((EditText) ((ViewGroup) screen.findViewById(R.id.edit_address_street)).getChildAt(0)).setText(street);
        setText(screen, R.id.edit_address_city, city);
        setText(screen, R.id.edit_address_state, state);
        setText(screen, R.id.edit_address_postal_code, postalCode);
        setText(screen, R.id.edit_address_phone, "555-0199");
    }

    static void setText(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The dialog shown last, as its views. */
    static View latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }
}
