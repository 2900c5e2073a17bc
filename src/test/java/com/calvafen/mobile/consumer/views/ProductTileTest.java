package com.calvafen.mobile.consumer.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.start.Shopper;
import com.calvafen.mobile.consumer.start.Taps;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

/**
 * A search result's tile shows the product's name, prices, star rating and colour
 * swatch; its heart adds the product to the signed-in customer's wishlist on the backend and a
 * second tap removes it; a tap on the tile opens the product.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductTileTest {

    private Shopper shopper;

    @After
    public void stop() {
        if (shopper != null) {
            shopper.stop();
        }
    }

    @Test
    public void theTileShowsTheProductItsHeartTogglesTheWishlistAndATapOpensIt() throws Exception {
        shopper = new Shopper();
        shopper.signIn("ada@example.com", "correct-horse");
        Activity search = shopper.search("Chelsea");
        View tile = Shopper.tile(search, "Harbor Chelsea Boot");
        List<String> shown = AppDriver.texts(tile);
        assertTrue(shown.toString(), shown.contains("$220"));
        assertTrue(tile.findViewById(R.id.product_star_ratings).isShown());
        LinearLayout swatches = tile.findViewById(R.id.swatch_list);
        assertTrue(swatches.isShown());
        assertEquals(1, swatches.getChildCount());
        ImageView swatch = swatches.getChildAt(0).findViewById(R.id.swatch_circle_image);
        shopper.driver.runUntil(activity -> swatch.getDrawable() != null && swatch.getWidth() > 0, 30000);
        // The swatch is drawn at the size its layout asks.
        int size = Math.round(28 * swatch.getResources().getDisplayMetrics().density);
        assertEquals(size, swatch.getWidth());
        assertEquals(size, swatch.getHeight());

        // With the stars shown, the heart sits in the top row.
        View heart = tile.findViewById(R.id.wishlist_icon_top);
        assertTrue(heart.isShown());
        // The wishlist that sign-in fetches replaces the app's copy when it comes, so the first
        // tap waits for it.
        shopper.driver.runUntil(activity -> wishlistLoaded(), 30000);
        heart.performClick();
        // The second tap removes once the app holds the answer to the first.
        shopper.driver.runUntil(activity -> wishlist().contains("P1001")
                && CalvaFenApplication.getInstance().getWishlistManager().isInWishlist("P1001", "VG1001"), 30000);
        heart.performClick();
        shopper.driver.runUntil(activity -> !wishlist().contains("P1001"), 30000);

        tile.performClick();
        shopper.driver.runUntil(activity -> activity instanceof ProductDetailActivity
                && AppDriver.texts(activity.getWindow().getDecorView()).contains("Harbor Chelsea Boot"), 30000);
    }

    private static boolean wishlistLoaded() {
        try {
            Field loaded = CalvaFenApplication.class.getDeclaredField("wishlistLoaded");
            loaded.setAccessible(true);
            return loaded.getBoolean(CalvaFenApplication.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The customer's wishlist as the backend keeps it. */
    private String wishlist() {
        try {
            return Taps.get(shopper.backend.getPort(), "/v2/customer/" + LoginHelper.getSessionId() + "/wishlist");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
