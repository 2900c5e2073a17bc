package com.calvafen.mobile.consumer.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.stubserver.BackendStandIn;
import com.calvafen.stubserver.CheckoutRoutes;
import com.colehaan.android.R;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletStandInActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * With the wallet ready to pay, the product page's wallet button buys the chosen size:
 * the wallet's masked wallet opens checkout in wallet mode, which shows the wallet's card and
 * address, asks the wallet again from its payment row, loads the full wallet when the order is
 * placed and reaches the receipt; the stand-in keeps the order as paid by Google Pay.
 */
@RunWith(RobolectricTestRunner.class)
public class PayWithGooglePayTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        Wallet.setReadyToPay(false);
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void theWalletButtonBuysTheProductWithTheWalletsCard() throws Exception {
        Wallet.setReadyToPay(true);
        backend = new BackendStandIn(0);
        backend.start();
        AppDriver driver = new AppDriver();
        Activity main = CheckoutSteps.start(driver, backend);
        Activity search = driver.search(main, "chelsea", "Harbor Chelsea Boot");
        Activity pdp = driver.openProduct(search, "Harbor Chelsea Boot", "9");
        AppDriver.tap(pdp.getWindow().getDecorView(), "9");
        driver.runUntil(activity -> PaymentSteps.shows(pdp.findViewById(R.id.wallet_instant_buy_area), "Buy"), 30000);

        // The wallet answers the product page, which opens checkout in wallet mode.
        AppDriver.tap(pdp.findViewById(R.id.wallet_instant_buy_area), "Buy");
        Activity wallet = driver.runUntilScreen(WalletStandInActivity.class, 30000);
        driver.returnResult(wallet, pdp);
        Activity checkout = driver.runUntil(activity -> activity instanceof PlaceOrderActivity
                && PaymentSteps.shows(activity.findViewById(R.id.payment_options_selector), "Visa 1111")
                && "$244.03".contentEquals(CheckoutSteps.text(activity, R.id.grand_total)), 30000);
        assertTrue(PaymentSteps.shows(checkout.findViewById(R.id.payment_options_selector), "katherine@example.com"));
        assertTrue(PaymentSteps.shows(checkout.findViewById(R.id.billing_address_selector), "12 Orbit Way"));
        assertTrue(PaymentSteps.shows(checkout.findViewById(R.id.shipping_address_area), "12 Orbit Way"));

        // The payment row asks the wallet again; its answer is shown.
        checkout.findViewById(R.id.payment_options_selector).performClick();
        Activity change = driver.runUntil(activity -> activity instanceof WalletStandInActivity && activity != wallet, 30000);
        driver.returnResult(change, checkout);
        driver.runUntil(activity -> PaymentSteps.shows(checkout.findViewById(R.id.payment_options_selector), "Visa 1111")
                && checkout.findViewById(R.id.bottom_bar).isEnabled(), 30000);

        // Placing the order loads the full wallet, whose token pays it.
        checkout.findViewById(R.id.checkout_button).performClick();
        Activity full = driver.runUntil(activity -> activity instanceof WalletStandInActivity && activity != change, 30000);
        driver.returnResult(full, checkout);
        Activity receipt = driver.runUntilScreen(OrderConfirmationActivity.class, 30000);

        List<JsonObject> orders = backend.area(CheckoutRoutes.class).getOrders("guest");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0);
        assertEquals("ANDROID_PAY", order.get("paymentType").getAsString());
        // Paid in full: the instalments on offer were not chosen.
        assertFalse(order.has("paymentInstallment"));
        JsonObject token = JsonParser.parseString(order.get("walletToken").getAsString()).getAsJsonObject();
        assertEquals("Visa 1111", token.get("cardDescription").getAsString());
        assertEquals("244.03", token.get("totalPrice").getAsString());
        assertEquals("P1001", order.getAsJsonArray("cartItemList").get(0).getAsJsonObject().get("ProductID").getAsString());
        assertTrue(CheckoutSteps.text(receipt, R.id.order_number).contains(order.get("orderNo").getAsString()));
        assertEquals(View.VISIBLE, receipt.findViewById(R.id.android_pay).getVisibility());
        assertTrue(PaymentSteps.shows(receipt.findViewById(R.id.address_container), "12 Orbit Way"));
    }
}
