/*
 * Drives the home layout's collection link into a grid of products and checks its tiles, then
 * opens one tile as a product page and another as a look. The test reads the grid of the list
 * screen through titles, which collects each tile's product_title text in child order, and polls
 * with the driver until the grid holds all three. The Shopper is kept in a field so that the
 * @After method can stop it even when an assertion fails part way.
 */
package com.calvafen.mobile.consumer.ui.product;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.start.Shopper;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The home layout's collection link opens the grid of its products, in the link's order; a
 * product opens its page and a look its items.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

    /**
     * Stays null if the Shopper constructor throws, which is why stop checks it before use.
     */
    private Shopper shopper;

    @After
    public void stop() {
        if (shopper != null) {
            shopper.stop();
        }
    }

    @Test
    public void theListShowsItsProductsAndOpensAProductOrALook() throws Exception {
        shopper = new Shopper();
        Shopper.withText(shopper.main.findViewById(R.id.main_home_layout), "Our picks for the office").performClick();
        // Waits on the row count as well as the screen type, since the grid is filled after the
        // activity appears; titles returns an empty list until then.
        Activity list = shopper.driver.runUntil(activity -> activity instanceof MultipleProductsActivity
                && titles(activity).size() == 3, 30000);
        assertEquals("[Bennett Oxford, Office Look, Classic Oxford]", titles(list).toString());

        ViewGroup grid = list.findViewById(R.id.multiple_products_area);
        // Child 2 is Classic Oxford in the order asserted above, a single product, so a detail
        // page must open.
        grid.getChildAt(2).performClick();
        shopper.driver.runUntil(activity -> activity instanceof ProductDetailActivity
                && AppDriver.texts(activity.getWindow().getDecorView()).contains("Classic Oxford"), 30000);

        // Closes the detail page to get back to the list; grid still points at the list's view, so
        // it can be tapped again.
        shopper.driver.current().finish();
        // Child 1 is Office Look, a look rather than a product, so it opens the bundle screen,
        // which lists its item Bennett Oxford.
        grid.getChildAt(1).performClick();
        shopper.driver.runUntil(activity -> activity instanceof ProductBundleActivity
                && AppDriver.texts(activity.getWindow().getDecorView()).contains("Bennett Oxford"), 30000);
    }

    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        ViewGroup grid = activity.findViewById(R.id.multiple_products_area);
        // The null check keeps the polling predicate false instead of throwing while the list's
        // layout is not yet there.
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.product_title)).getText().toString());
        }
        return titles;
    }
}
