/*
 * Drives the app from launch through the drawer's Shop row into nested category screens and then a
 * leaf's product search, checking the names each category list lays out at every level. A fresh
 * backend is started before each test, handed to launchToMain, and stopped after the test. The
 * open helper taps a row and waits for a different screen with an expected row count. The shown
 * helper returns an empty list for any activity that is not a CategoryBrowseActivity, so each wait
 * predicate stays false until the right screen has laid out its rows.
 */
package com.calvafen.mobile.consumer.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * From the app's start: the drawer's Shop row lists the catalogue's top categories, tapping one
 * with sub-categories opens another browse screen listing them, and a leaf shows its products.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTheCategoryTreeTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theDrawersShopRowLeadsThroughTheTreeToALeafsProducts() {
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);

        AppDriver.tap(AppDriver.openDrawer(main), "Shop");
        // Three rows is the wait condition: shown yields nothing for other screens, so the
        // predicate holds only once the top-level browse screen lists Women, Men and Sale.
        Activity top = driver.runUntil(activity -> shown(activity).size() == 3, 10000);
        assertEquals(List.of("Women", "Men", "Sale"), shown(top));
        assertEquals(View.GONE, top.findViewById(R.id.category_progress).getVisibility());

        // Position 0 is Women, and 2 is the number of sub-category rows the next screen must list
        // before it is returned.
        Activity women = open(driver, top, 0, 2);
        assertEquals(List.of("Shoes", "Bags"), shown(women));
        assertEquals("Women", ((CategoryBrowseActivity) women).resolveTitle());
        Activity shoes = open(driver, women, 0, 2);
        assertEquals(List.of("Sneakers", "Boots"), shown(shoes));

        // A leaf searches its path: only the catalogue's sneakers.
        ListView list = shoes.findViewById(R.id.category_list);
        // Sneakers is a leaf, so this tap is expected to lead to ProductInstantSearchActivity; the
        // wait gets 15000 instead of 10000 because it takes in the search as well.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Activity search = driver.runUntil(activity -> activity instanceof ProductInstantSearchActivity
                && AppDriver.texts(activity.findViewById(R.id.list)).contains("Trail Runner"), 15000);
        // Exactly one product in the grid's adapter shows that the leaf's search holds nothing but
        // the Trail Runner.
        assertEquals(1, ((GridView) search.findViewById(R.id.list)).getAdapter().getCount());
    }

    /** Taps the row at position; returns the next browse screen once it lists count rows. */
    private static Activity open(AppDriver driver, Activity browse, int position, int count) {
        ListView list = browse.findViewById(R.id.category_list);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // activity != browse keeps the wait from accepting the screen just tapped, which can
        // already list count rows: Women lists 2 rows, and so does Shoes.
        Activity next = driver.runUntil(activity -> activity != browse && shown(activity).size() == count, 10000);
        assertNotSame(browse, next);
        return next;
    }

    /** The names the category list shows on screen, in order. */
    private static List<String> shown(Activity activity) {
        List<String> names = new ArrayList<>();
        if (!(activity instanceof CategoryBrowseActivity)) {
            return names;
        }
        // Running the main looper for 50 ms lets pending list updates post before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ListView list = activity.findViewById(R.id.category_list);
        if (list == null) {
            return names;
        }
        // A ListView creates its child views only on layout, so an exact 480 by 800 measure and
        // layout is forced here; any rows beyond that height are not counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child is cast to TextView, so every row of the category list must itself be a
            // TextView.
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return names;
    }
}
