package com.calvafen.mobile.consumer.ui.wishlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.calvafen.mobile.consumer.promotion.PromotionModel;
import com.calvafen.mobile.consumer.promotion.PromotionRepository;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.start.Taps;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.mobile.consumer.ui.promotion.PromotionDetailActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J7: a promotion saved for later is listed under the wishlist's promotions header; opened from
 * there and unsaved, it leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedPromotionsTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void aSavedPromotionIsListedUntilUnsaved() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        System.setProperty("calvafen.api.baseUrl", "http://localhost:" + backend.getPort() + "/");
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity main = driver.runUntilScreen(MainActivity.class, 30000);
        // The saved promotions live in a singleton, which outlasts one test.
        for (PromotionModel saved : PromotionRepository.getInstance().getPromotions()) {
            PromotionRepository.getInstance().remove(saved.getId());
        }
        Taps.signIn(driver, main, "ada@example.com", "correct-horse");

        AppDriver.tap(main.findViewById(R.id.main_home_layout), "Winter boots 20% off");
        Activity promotion = driver.runUntilScreen(PromotionDetailActivity.class, 30000);
        promotion.findViewById(R.id.use_later).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The wishlist has no entrance of its own yet; it is opened as the wishlist test opens it.
        main.startActivity(ProductWishlistActivity.createIntent(main));
        Activity wishlist = driver.runUntil(activity -> activity instanceof ProductWishlistActivity
                && activity.findViewById(R.id.promotionsHeader).isShown(), 30000);
        wishlist.findViewById(R.id.promotionsHeader).performClick();
        Activity saved = driver.runUntil(activity -> activity instanceof PromotionWishlistActivity
                && rows(activity).getChildCount() == 1, 30000);
        assertTrue(AppDriver.texts(rows(saved)).contains("Winter boots 20% off"));

        rows(saved).getChildAt(0).performClick();
        Activity again = driver.runUntil(activity -> activity instanceof PromotionDetailActivity && activity != promotion, 30000);
        again.findViewById(R.id.use_later).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PromotionRepository.getInstance().isSaved("PR-WINTER"));
        assertEquals(0, rows(saved).getChildCount());
        assertTrue(saved.findViewById(R.id.promotions_wishlist_empty).isShown());
    }

    private static ViewGroup rows(Activity saved) {
        return saved.findViewById(R.id.promotions_wishlist_list);
    }
}
