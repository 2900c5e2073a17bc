/*
 * Walks a look found by search item by item: it picks a size and amount on the first item, marks
 * items to buy, moves on with the next button and finally adds every marked item to the bag in one
 * go. Everything happens inside one ProductBundleActivity, so the waits poll that activity's views
 * rather than the screen passed to the predicate. After the look finishes, the test reads the cart
 * lines and subtotal from CartStore and compares them with the look's own running total.
 */
package com.calvafen.mobile.consumer.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.start.Shopper;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

/**
 * A look found by search opens item by item; the items marked to buy, in their sizes and
 * amounts, go to the bag together on the last one.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTheLookTest {

    private Shopper shopper;

    @After
    public void stop() {
        if (shopper != null) {
            shopper.stop();
        }
    }

    @Test
    public void theMarkedItemsOfTheLookGoToTheBagTogether() throws Exception {
        shopper = new Shopper();
        Activity search = shopper.search("Office");
        Shopper.tile(search, "Office Look").performClick();
        // Waits for a size button as well as the item name, because the sizes can appear later
        // than the name.
        Activity look = shopper.driver.runUntil(activity -> activity instanceof ProductBundleActivity
                && AppDriver.texts(activity.getWindow().getDecorView()).contains("Bennett Oxford")
                && Shopper.withText(activity.getWindow().getDecorView(), "10") != null, 30000);
        // The previous button is hidden while the first item is shown.
        assertTrue(!look.findViewById(R.id.product_bundle_details_bottom_prev).isShown());

        // The oxford in size 10, two of them.
        Shopper.withText(look.getWindow().getDecorView(), "10").performClick();
        // Lets the work started by the size tap run before the item is marked, so the marking
        // applies to size 10.
        shopper.driver.runUntilSettled(300, 3000);
        ((CheckBox) look.findViewById(R.id.pb_buy_this_item)).setChecked(true);
        // One click on btn_add takes the amount to two, as the "2 items" total asserted below
        // shows.
        look.findViewById(R.id.btn_add).performClick();
        assertTrue(text(look, R.id.pb_current_total), text(look, R.id.pb_current_total).startsWith("2 items: "));

        look.findViewById(R.id.product_bundle_details_bottom_next).performClick();
        // The predicate reads look, not its argument, because the next item loads into the same
        // activity.
        shopper.driver.runUntil(activity -> AppDriver.texts(look.getWindow().getDecorView()).contains("Harbor Tote"), 30000);
        shopper.driver.runUntilSettled(300, 3000);
        // From the second item on, the previous button is shown.
        assertTrue(look.findViewById(R.id.product_bundle_details_bottom_prev).isShown());
        ((CheckBox) look.findViewById(R.id.pb_buy_this_item)).setChecked(true);
        // The look's total is what the bag then charges: the sales prices.
        TextView total = (TextView) AppDriver.find(look.getWindow().getDecorView(), view -> view.getId() == R.id.pb_current_total && view.isShown());
        // Three items: the two oxfords plus one tote.
        assertEquals("3 items: $227.90", total.getText().toString());
        // On the last item the next button turns into the add button and names the count of items
        // it will add.
        assertEquals("Add 3 to bag", ((Button) look.findViewById(R.id.product_bundle_details_bottom_next)).getText().toString());

        look.findViewById(R.id.product_bundle_details_bottom_next).performClick();
        // The look closes itself once the items are in the bag, so its finishing marks the moment
        // the cart can be read.
        shopper.driver.runUntil(activity -> look.isFinishing(), 30000);
        List<Product2> lines = CartStore.getCartItems();
        // Two lines, not three: both oxfords share one line with quantity 2, and the tote's id has
        // no size suffix.
        assertEquals(2, lines.size());
        assertEquals("OX-100-BRN-10", lines.get(0).getProductID());
        assertEquals(2, lines.get(0).getQuantity());
        assertEquals("TT-200-NVY", lines.get(1).getProductID());
        // compareTo rather than equals, because BigDecimal.equals also compares scale and would
        // fail on 227.9 against 227.90.
        assertEquals(0, new BigDecimal("227.90").compareTo(CartStore.getCartResponse().getSubTotal()));
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if it is not
     * in the layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
