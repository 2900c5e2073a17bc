package com.calvafen.mobile.consumer.ui.checkout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.account.OrderHistoryActivity;
import com.calvafen.mobile.consumer.ui.misc.SettingsActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.calvafen.stubserver.CheckoutRoutes;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An order placed at checkout joins the customer's order history, ahead of her earlier orders.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacedOrderHistoryTest {

    private final BackendStandIn backend = new BackendStandIn(0);

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aPlacedOrderComesFirstInTheHistory() throws Exception {
        backend.start();
        AppDriver driver = new AppDriver();
        Activity main = CheckoutSteps.start(driver, backend);
        driver.signIn(main, "ada@example.com", "correct-horse");
        Activity checkout = CheckoutSteps.openCheckout(driver, main);
        driver.runUntil(activity -> "$244.03".contentEquals(CheckoutSteps.text(checkout, R.id.grand_total)), 30000);
        ViewGroup giftCards = checkout.findViewById(R.id.gift_card_list);
        // The last row of the gift card list is the one the code and PIN are typed into.
        View entry = giftCards.getChildAt(giftCards.getChildCount() - 1);
        ((EditText) entry.findViewById(R.id.et_gift_code)).setText("6006490000000002");
        ((EditText) entry.findViewById(R.id.et_gift_pin)).setText("5678");
        entry.findViewById(R.id.btn_apply_gift_card).performClick();
        // The gift card covers the full $244.03, leaving a grand total of $0.00.
        driver.runUntil(activity -> "$0.00".contentEquals(CheckoutSteps.text(checkout, R.id.grand_total)), 30000);
        // Nothing is left to pay on delivery.
        CheckoutSteps.choosePayment(driver, checkout, R.string.cod_dialog_option_1);
        checkout.findViewById(R.id.checkout_button).performClick();
        driver.runUntilScreen(OrderConfirmationActivity.class, 30000);

        // main is the screen kept from the start of the test; its drawer is used again after the
        // confirmation has opened.
        AppDriver.tapText(main.findViewById(R.id.main_drawer_menu), "My Account");
        Activity settings = driver.runUntilScreen(SettingsActivity.class, 30000);
        AppDriver.tapText(settings.findViewById(R.id.settings_list), "Order History");
        Activity history = driver.runUntilScreen(OrderHistoryActivity.class, 30000);
        ListView list = history.findViewById(R.id.order_history_list);
        // The rows are read only once all three are laid out, so the order just placed has loaded
        // with the others.
        driver.runUntil(activity -> list.getChildCount() == 3, 30000);

        String placed = backend.area(CheckoutRoutes.class).getOrders("C1001").get(0).get("orderNo").getAsString();
        assertEquals("Order " + placed, AppDriver.texts(list.getChildAt(0)).get(0));
        assertEquals("Order W100587", AppDriver.texts(list.getChildAt(1)).get(0));
    }
}
