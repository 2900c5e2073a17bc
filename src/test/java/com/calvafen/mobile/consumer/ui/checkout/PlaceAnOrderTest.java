package com.calvafen.mobile.consumer.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.account.AddressActivity;
import com.calvafen.mobile.consumer.ui.account.PaymentCardActivity;
import com.calvafen.mobile.consumer.ui.base.AbstractBaseActivity;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.calvafen.stubserver.CheckoutRoutes;
import com.colehaan.android.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A guest checks out the bag: without an address the order is refused; with a typed
 * address the stand-in's shipping methods and tax come, a card is entered, and the order placed
 * opens the confirmation with the stand-in's order number; continuing leaves an empty bag.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceAnOrderTest {

    private BackendStandIn backend;
    private AppDriver driver;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        driver = new AppDriver();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aGuestPlacesTheOrderAndSeesItsNumber() {
        Activity checkout = CheckoutSteps.openCheckout(driver, CheckoutSteps.start(driver, backend));

        // A harmless mistake: placing the order before giving an address.
        checkout.findViewById(R.id.checkout_button).performClick();
        // The toast is read straight after the click, without letting the driver run, so the
        // refusal must come from the click itself.
        assertEquals(checkout.getString(R.string.ui_checkout_place_order_no_shipping_err),
                ShadowToast.getTextOfLatestToast());

        checkout.findViewById(R.id.shipping_address_area).performClick();
        Activity address = driver.runUntilScreen(AddressActivity.class, 30000);
        CheckoutSteps.typeAddress(address, "Grace", "Hopper", "1 Main St", "Arlington", "VA", "22201");
        ((EditText) address.findViewById(R.id.email)).setText("grace@example.com");
        address.findViewById(R.id.select_button).performClick();
        driver.runUntil(activity -> address.isFinishing(), 30000);
        driver.returnResult(address, checkout);

        // Standard shipping is chosen first; the tax is the stand-in's 8% of goods and shipping.
        driver.runUntil(activity -> "$5.95".contentEquals(CheckoutSteps.text(checkout, R.id.shipping_method_price)), 30000);
        assertEquals("$220.00", CheckoutSteps.text(checkout, R.id.products_total));
        assertEquals("$18.08", CheckoutSteps.text(checkout, R.id.tax_total));
        // 220.00 + 5.95 = 225.95; 8% of that is 18.076, shown as $18.08; 225.95 + 18.08 = 244.03.
        assertEquals("$244.03", CheckoutSteps.text(checkout, R.id.grand_total));

        checkout.findViewById(R.id.shipping_method_clickable_area).performClick();
        AlertDialog methods = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Express (2 days)  $15.00", methods.getListView().getAdapter().getItem(1).toString());
        // Position 1 of the dialog's list is the express method whose label was just checked;
        // choosing it reprices the cart.
        methods.getListView().performItemClick(null, 1, 1);
        // 220.00 + 15.00 = 235.00, 8% tax is 18.80, total 253.80.
        driver.runUntil(activity -> "$253.80".contentEquals(CheckoutSteps.text(checkout, R.id.grand_total)), 30000);

        CheckoutSteps.choosePayment(driver, checkout, R.string.cod_dialog_option_3);
        // With PayPal on offer the options come first; a card is added from them.
        driver.runUntil(activity -> PaymentSteps.paymentOptions(checkout) != null, 30000);
        PaymentSteps.paymentOptions(checkout).getView().findViewById(R.id.checkout_options_credit_card).performClick();
        Activity card = driver.runUntilScreen(PaymentCardActivity.class, 30000);
        ((EditText) card.findViewById(R.id.payment_card_number)).setText("4111111111111111");
        ((EditText) card.findViewById(R.id.payment_card_owner)).setText("Grace Hopper");
        ((EditText) card.findViewById(R.id.payment_card_expiry_month)).setText("12");
        ((EditText) card.findViewById(R.id.payment_card_expiry_year)).setText("2030");
        ((EditText) card.findViewById(R.id.payment_card_cvv)).setText("123");
        card.findViewById(R.id.payment_card_done).performClick();
        driver.runUntil(activity -> card.isFinishing(), 30000);
        // The finished card screen's result goes back to the checkout, which then updates the cart
        // with the new card.
        driver.returnResult(card, checkout);
        // The card's cart update shows the progress over the screen until its answer is in.
        driver.runUntil(activity -> !((AbstractBaseActivity) checkout).isProgressShowing(), 30000);

        checkout.findViewById(R.id.checkout_button).performClick();
        Activity confirmation = driver.runUntilScreen(OrderConfirmationActivity.class, 30000);

        // A guest's order is kept under "guest": the request names no customer.
        List<JsonObject> orders = backend.area(CheckoutRoutes.class).getOrders("guest");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0);
        // The stored order must carry what was chosen on screen: express shipping, the repriced
        // total and the typed first address line.
        assertEquals("EXPRESS", order.getAsJsonObject("shippingMethod").get("shippingMethodId").getAsString());
        assertEquals("253.80", order.get("grandTotal").getAsString());
        assertEquals("1 Main St", order.getAsJsonObject("shippingAddress").get("addressLine1").getAsString());
        String orderNo = order.get("orderNo").getAsString();
        // The shown text doubles as the failure message, so a mismatch reports what the
        // confirmation actually displays.
        assertTrue(CheckoutSteps.text(confirmation, R.id.order_number), CheckoutSteps.text(confirmation, R.id.order_number).contains(orderNo));
        List<String> receipt = AppDriver.texts(confirmation.getWindow().getDecorView());
        assertTrue(receipt.toString(), receipt.contains("1 Main St"));
        // The payment row ends with the last four digits of the typed card number, 1111.
        assertTrue(CheckoutSteps.text(confirmation, R.id.payment), CheckoutSteps.text(confirmation, R.id.payment).endsWith("1111"));
        assertTrue(CartStore.getCartItems().isEmpty());

        confirmation.findViewById(R.id.continue_shopping_button).performClick();
        driver.runUntilScreen(MainActivity.class, 30000);
        // The bag is still empty once the main screen shows after continuing.
        assertTrue(CartStore.getCartItems().isEmpty());
    }
}
