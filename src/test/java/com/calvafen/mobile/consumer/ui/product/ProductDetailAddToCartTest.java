package com.calvafen.mobile.consumer.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

/**
 * A product opens on its detail page, laid out from the config's PDP layout, and its
 * add-to-cart button puts it in the cart that the backend totals.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailAddToCartTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void theProductPageShowsNameAndPriceAndAddToCartFillsTheCart() throws Exception {
        AppDriver driver = new AppDriver();
        Activity main = startApp(driver);

        // A product that search finds opens with its sizes.
        Activity search = driver.search(main, "loafer", "Coastline Loafer");
        Activity pdp = driver.openProduct(search, "Coastline Loafer", "10");

        List<String> shown = AppDriver.texts(pdp.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("$130.00"));
        View add = pdp.findViewById(R.id.website_button);
        assertEquals("ADD TO BAG", ((TextView) add).getText().toString());

        // Two of size 10.
        AppDriver.tap(pdp.getWindow().getDecorView(), "10");
        pdp.findViewById(R.id.btn_add).performClick();
        add.performClick();
        driver.runUntil(activity -> CartStore.getCartResponse() != null, 30000);

        List<Product2> lines = CartStore.getCartItems();
        assertEquals(1, lines.size());
        assertEquals("P1006-10", lines.get(0).getProductID());
        assertEquals(2, lines.get(0).getQuantity());
        assertEquals(0, new BigDecimal("260.00").compareTo(CartStore.getCartResponse().getSubTotal()));
    }

    private Activity startApp(AppDriver driver) throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        Activity main = driver.launchToMain(backend);
        // The cart lives in statics, which outlast one test.
        CartStore.clearCart();
        return main;
    }
}
