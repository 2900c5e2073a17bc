/*
 * Drives a signed-in customer through the menu's My Account sub-menu to Order History and then to
 * one order's detail. Each screen's texts are checked against the orders the local backend serves.
 * JUnit builds a new instance for each test, so every test gets its own BackendStandIn. The test
 * starts that backend itself before launching, and stopBackend stops it afterwards.
 */
package com.calvafen.mobile.consumer.ui.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.misc.SettingsActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A signed-in customer opens the menu's My Account sub-menu, then Order History, and one of the
 * orders that the stand-in keeps for her.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {

    private final BackendStandIn backend = new BackendStandIn(0);

    @After
    public void stopBackend() {
        // An @After method runs even when an assertion fails, so the server does not outlive the
        // test.
        backend.stop();
    }

    @Test
    public void theHistoryListsTheCustomersOrdersNewestFirstAndOpensOne() throws Exception {
        backend.start();
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);
        driver.signIn(main, "ada@example.com", "correct-horse");

        AppDriver.tapText(main.findViewById(R.id.main_drawer_menu), "My Account");
        Activity settings = driver.runUntilScreen(SettingsActivity.class, 30000);
        AppDriver.tapText(settings.findViewById(R.id.settings_list), "Order History");
        Activity history = driver.runUntilScreen(OrderHistoryActivity.class, 30000);
        ListView list = history.findViewById(R.id.order_history_list);
        // The list view is captured once, before any rows exist. Waiting for exactly two children
        // means both orders are bound before rows are read; any other count makes the wait run
        // out.
        driver.runUntil(activity -> list.getChildCount() == 2, 30000);

        // texts gives a row's strings in view order, and the first row must be the newer order.
        assertEquals(Arrays.asList("Order W100587", "Nov 30, 2024", "Shipped", "$366.95"),
                AppDriver.texts(list.getChildAt(0)));
        assertEquals("Order W100231", AppDriver.texts(list.getChildAt(1)).get(0));

        // Passing the row view, position 0 and id 0 fires the list's item-click listener as a tap
        // on the first row would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = driver.runUntilScreen(OrderDetailActivity.class, 30000);
        assertEquals(Arrays.asList("Order W100587", "Nov 30, 2024", "Shipped",
                        "1 × Classic Oxford $200.00", "2 × Meadow Rain Wellington $79.00",
                        "12 Marsh Lane, Portland, OR 97201", "$366.95"),
                AppDriver.texts(detail.findViewById(android.R.id.content)));
    }
}
