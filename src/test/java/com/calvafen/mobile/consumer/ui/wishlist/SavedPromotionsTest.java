package com.calvafen.mobile.consumer.ui.wishlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.promotion.PromotionDetailActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A promotion saved for later is the customer's own: another customer signed in on the device
 * doesn't see it; back, its customer finds it under the wishlist's promotions header, opens it and
 * unsaves it, and it leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedPromotionsTest {

    private BackendStandIn backend;
    private AppDriver driver;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void aSavedPromotionIsTheCustomersOwnAndListedUntilUnsaved() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        driver = new AppDriver();
        Activity main = driver.launchToMain(backend);
        driver.signIn(main, "ada@example.com", "correct-horse");
        AppDriver.tap(main.findViewById(R.id.main_home_layout), "Winter boots 20% off");
        Activity promotion = driver.runUntilScreen(PromotionDetailActivity.class, 30000);
        promotion.findViewById(R.id.use_later).performClick();
        // Finishing the detail screen returns to main before the sign-out.
        promotion.finish();

        // signOut hands back the activity to continue from, so main is reassigned after each
        // sign-out.
        main = driver.signOut(main);
        driver.signIn(main, "alan@example.com", "enigma-1912");
        Activity wishlist = openWishlist(main);
        // openWishlist has already waited for the header view to exist, so false here means
        // hidden, not missing.
        assertFalse(wishlist.findViewById(R.id.promotionsHeader).isShown());
        wishlist.finish();

        main = driver.signOut(main);
        driver.signIn(main, "ada@example.com", "correct-horse");
        openWishlist(main).findViewById(R.id.promotionsHeader).performClick();
        Activity saved = driver.runUntil(activity -> activity instanceof PromotionWishlistActivity
                && rows(activity).getChildCount() == 1, 30000);
        // The single row must be the promotion saved at the start.
        assertTrue(AppDriver.texts(rows(saved)).contains("Winter boots 20% off"));

        rows(saved).getChildAt(0).performClick();
        // The activity != promotion check excludes the first detail screen, which was finished
        // earlier, so the match is the one opened from the list.
        Activity again = driver.runUntil(activity -> activity instanceof PromotionDetailActivity && activity != promotion, 30000);
        again.findViewById(R.id.use_later).performClick();
        // Idling the main looper runs the unsave's queued work, so the list is checked after it
        // has updated without any timed wait.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows(saved).getChildCount());
        assertTrue(saved.findViewById(R.id.promotions_wishlist_empty).isShown());
    }

    /** The main screen's Wishlist tab; returns the wishlist screen once it has drawn its lists. */
    private Activity openWishlist(Activity main) {
        AppDriver.tap(main.findViewById(R.id.main_bottom_navigation), "Wishlist");
        // Waits until the promotions header view exists, since callers read or click it right
        // away.
        return driver.runUntil(activity -> activity instanceof ProductWishlistActivity
                && activity.findViewById(R.id.promotionsHeader) != null, 30000);
    }

    private static ViewGroup rows(Activity saved) {
        return saved.findViewById(R.id.promotions_wishlist_list);
    }
}
