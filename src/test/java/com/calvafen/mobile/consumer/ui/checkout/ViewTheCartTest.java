package com.calvafen.mobile.consumer.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.stubserver.BackendStandIn;
import com.calvafen.stubserver.CheckoutRoutes;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A product put in the cart from its page shows in the bag with its quantity, price and the
 * totals; raising its quantity sends the cart to the backend, whose new total the bag shows. A
 * code the backend doesn't know is refused with its message; a promotion's code comes off the total.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewTheCartTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void theBagListsTheProductAndRaisingItsQuantityDoublesTheTotal() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);
        // The cart lives in statics, which outlast one test.
        CartStore.clearCart();

        Activity search = driver.search(main, "chelsea", "Harbor Chelsea Boot");
        Activity pdp = driver.openProduct(search, "Harbor Chelsea Boot", "9");
        AppDriver.tap(pdp.getWindow().getDecorView(), "9");
        pdp.findViewById(R.id.website_button).performClick();
        driver.runUntil(activity -> CartStore.getCartResponse() != null, 30000);

        // The toolbar's cart item opens the bag.
        pdp.invalidateOptionsMenu();
        driver.runUntilSettled(300, 5000);
        View cartItem = pdp.findViewById(R.id.cart_icon);
        assertNotNull("no cart item in the toolbar", cartItem);
        ((View) cartItem.getParent()).performClick();
        Activity bag = driver.runUntil(activity -> activity instanceof CartActivity
                && "$220.00".contentEquals(((TextView) activity.findViewById(R.id.grand_total)).getText()), 30000);

        List<String> shown = AppDriver.texts(bag.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Harbor Chelsea Boot"));
        assertTrue(shown.toString(), shown.contains("Qty: 1"));
        assertEquals("$220.00", ((TextView) bag.findViewById(R.id.products_total)).getText().toString());

        bag.findViewById(R.id.cart_product_increase).performClick();
        driver.runUntil(activity -> "$440.00".contentEquals(
                ((TextView) bag.findViewById(R.id.grand_total)).getText()), 30000);

        shown = AppDriver.texts(bag.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Qty: 2"));
        assertEquals("$440.00", ((TextView) bag.findViewById(R.id.products_total)).getText().toString());
        assertEquals(2, CartStore.getCartItems().get(0).getQuantity());

        // A harmless mistake: a code the stand-in doesn't know is refused with its message.
        EditText code = bag.findViewById(R.id.coupon_code_input);
        assertTrue(code.isShown());
        code.setText("WINTER10");
        bag.findViewById(R.id.coupon_apply_button).performClick();
        driver.runUntil(activity -> AppDriver.texts(bag.findViewById(R.id.promotions_list))
                .contains("The code WINTER10 is not valid"), 30000);
        assertEquals("$440.00", ((TextView) bag.findViewById(R.id.grand_total)).getText().toString());

        // The promotion's code takes its 20% off.
        code.setText("WINTER20");
        bag.findViewById(R.id.coupon_apply_button).performClick();
        driver.runUntil(activity -> "$352.00".contentEquals(
                ((TextView) bag.findViewById(R.id.grand_total)).getText()), 30000);
        assertEquals("-88.00", backend.area(CheckoutRoutes.class).getCart(CartStore.getCartResponse().getCartId())
                .getAsJsonObject("priced").get("discount").getAsString());
    }
}
