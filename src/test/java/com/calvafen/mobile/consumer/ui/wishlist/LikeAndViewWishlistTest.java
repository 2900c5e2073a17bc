package com.calvafen.mobile.consumer.ui.wishlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.product.v2.ProductLikeCountElement;
import com.calvafen.mobile.consumer.ui.product.v2.ProductWishlistElement;
import com.calvafen.stubserver.BackendStandIn;
import com.calvafen.stubserver.WishlistRoutes;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A signed-in shopper taps the heart on a product page, finds the product on the
 * wishlist screen, and removes it there; the page shows how many customers like the product, and
 * a like raises it, for another customer too.
 */
@RunWith(RobolectricTestRunner.class)
public class LikeAndViewWishlistTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void aLikedProductIsOnTheWishlistUntilRemovedThere() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);
        signIn(driver, main, "ada@example.com", "correct-horse");

        Activity search = driver.search(main, "runner", "Trail Runner");
        Activity pdp = driver.openProduct(search, "Trail Runner", "8");
        // The count is checked before any tap, so a later 1 can only come from this test's like.
        assertEquals("0", ((TextView) pdp.findViewById(R.id.like_count_text)).getText().toString());
        View heart = findHeart(pdp.getWindow().getDecorView());
        heart.performClick();
        // Waiting until the heart's first child is selected keeps the wishlist steps from running
        // before the tap has taken effect.
        driver.runUntil(activity -> ((ViewGroup) heart).getChildAt(0).isSelected(), 30000);

        // Back on the main screen, its Wishlist tab.
        pdp.finish();
        // With the product and search screens finished, main is on top again for the
        // bottom-navigation tap.
        search.finish();
        AppDriver.tap(main.findViewById(R.id.main_bottom_navigation), "Wishlist");
        // The wait needs at least one row, and the next line then asserts exactly one, so a
        // duplicate entry fails.
        Activity wishlist = driver.runUntil(activity -> activity instanceof ProductWishlistActivity
                && rows(activity).getChildCount() > 0, 30000);
        assertEquals(1, rows(wishlist).getChildCount());
        List<String> row = AppDriver.texts(rows(wishlist).getChildAt(0));
        assertTrue(row.toString(), row.contains("Trail Runner"));
        assertTrue(row.toString(), row.contains("$110.00"));

        rows(wishlist).getChildAt(0).findViewById(R.id.remove_button).performClick();
        // Removal counts as done only when the row is gone and the empty-wishlist label is shown.
        driver.runUntil(activity -> rows(wishlist).getChildCount() == 0
                && wishlist.findViewById(R.id.empty_wishlist_label).isShown(), 30000);

        // Back on the page, a like counts the shopper among those who like the product.
        wishlist.finish();
        Activity again = driver.openProduct(driver.search(main, "runner", "Trail Runner"), "Trail Runner", "8");
        TextView likes = again.findViewById(R.id.like_count_text);
        // The heart tap earlier did not leave the counter above 0 here, so the heart and the like
        // counter are asserted separately.
        assertEquals("0", likes.getText().toString());
        AppDriver.find(again.getWindow().getDecorView(), view -> view instanceof ProductLikeCountElement).performClick();
        driver.runUntil(activity -> "1".contentEquals(likes.getText()), 30000);
        assertEquals(1, backend.routes(WishlistRoutes.class).likeCount(backend, "VG1010"));

        // Another customer reads that like as soon as the page opens.
        again.finish();
        // signOut returns the activity to continue from, which the second customer's sign-in and
        // search use.
        Activity next = driver.signOut(main);
        signIn(driver, next, "alan@example.com", "enigma-1912");
        Activity alans = driver.openProduct(driver.search(next, "runner", "Trail Runner"), "Trail Runner", "8");
        // The count is read with no wait, so it has to arrive with the page's first load.
        assertEquals("1", ((TextView) alans.findViewById(R.id.like_count_text)).getText().toString());
    }

    private static void signIn(AppDriver driver, Activity main, String email, String password) {
        driver.signIn(main, email, password);
        // Each sign-in in this test must leave SessionManager reporting a signed-in user before
        // the next step.
        assertTrue(SessionManager.isLoggedIn());
    }

    private static LinearLayout rows(Activity wishlist) {
        return wishlist.findViewById(R.id.productsList);
    }

    private static View findHeart(View view) {
        return AppDriver.find(view, candidate -> candidate instanceof ProductWishlistElement);
    }
}
