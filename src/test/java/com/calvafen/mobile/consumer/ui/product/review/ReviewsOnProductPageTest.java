/*
 * Checks the reviews part of the product page and of a look's items, the single-review screen
 * reached from a review photo, and writing a review from a dialog. Each test starts its own
 * Shopper, which the @After method stops, and waits with the driver until the expected titles
 * show. reviewTitles reads the headline of each row of the page's reviews_list, and latest returns
 * Robolectric's newest dialog only while it is showing, which is what the dialog waits poll on.
 */
package com.calvafen.mobile.consumer.ui.product.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.start.Shopper;
import com.calvafen.mobile.consumer.ui.product.ProductBundleActivity;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The product page's rating summary and reviews section, single reviews with their
 * photos, and a review written on the page that the backend keeps and lists with the others.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewsOnProductPageTest {

    private Shopper shopper;

    @After
    public void stop() {
        if (shopper != null) {
            shopper.stop();
        }
    }

    /** The rating summary counts the reviews and the section shows the newest ones. */
    @Test
    public void thePageShowsTheRatingSummaryAndTheReviews() throws Exception {
        shopper = new Shopper();
        Activity pdp = shopper.openProduct("Bennett", "Bennett Oxford");
        // The reviews load after the page itself, so the test waits on the last of the three
        // titles.
        shopper.driver.runUntil(activity -> reviewTitles(pdp).contains("Classic look"), 30000);

        List<String> shown = AppDriver.texts(pdp.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("3 reviews"));
        // Row order is part of the check: the three titles must appear in exactly this sequence.
        assertEquals("[Comfortable from day one, Runs half a size large, Classic look]", reviewTitles(pdp).toString());
    }

    /** A review photo opens the reviews with photos one by one, from the one tapped. */
    @Test
    public void aReviewPhotoOpensTheReviewsWithPhotosOneByOne() throws Exception {
        shopper = new Shopper();
        Activity pdp = shopper.openProduct("Bennett", "Bennett Oxford");
        RecyclerView photos = pdp.findViewById(R.id.reviews_photos_list);
        // Waits until both photo rows have been laid out in the RecyclerView before tapping.
        shopper.driver.runUntil(activity -> photos.getChildCount() == 2, 30000);

        photos.getChildAt(0).performClick();
        Activity review = shopper.driver.runUntil(activity -> activity instanceof ProductReviewActivity
                && AppDriver.texts(activity.getWindow().getDecorView()).contains("Comfortable from day one"), 30000);
        ViewPager pager = review.findViewById(R.id.product_review_multiple);
        // One page for each review that has photos; the first shows the tapped photo's review.
        assertEquals(2, pager.getAdapter().getCount());
        // Moving to page 1 must bring up the other review with photos, Classic look.
        pager.setCurrentItem(1);
        shopper.driver.runUntil(activity -> AppDriver.texts(review.getWindow().getDecorView()).contains("Classic look"), 30000);
    }

    /** In a look, the next item's reviews come without the first item's review photos. */
    @Test
    public void theNextItemOfALookShowsNoneOfTheFirstItemsReviewPhotos() throws Exception {
        shopper = new Shopper();
        Shopper.tile(shopper.search("Office"), "Office Look").performClick();
        Activity look = shopper.driver.runUntil(activity -> activity instanceof ProductBundleActivity
                && reviewTitles(activity).contains("Classic look"), 30000);
        RecyclerView photos = look.findViewById(R.id.reviews_photos_list);
        // The first item's photo strip is both visible and holding its two photos before the test
        // moves on.
        shopper.driver.runUntil(activity -> photos.isShown() && photos.getChildCount() == 2, 30000);

        look.findViewById(R.id.product_bundle_details_bottom_next).performClick();
        // Strap wore out is a review of the look's next item, so its arrival shows that item's
        // reviews have loaded.
        shopper.driver.runUntil(activity -> reviewTitles(look).contains("Strap wore out"), 30000);
        // Lets any late update to the photo strip land before asserting that it is hidden.
        shopper.driver.runUntilSettled(300, 3000);
        // The same photos view is reused for the next item, so it must be hidden rather than still
        // show the first item's photos.
        assertFalse(photos.isShown());
    }

    /**
     * Signed in, a review is written on the page; without stars it is refused on the phone;
     * the backend keeps it and the product's reviews list it first.
     */
    @Test
    public void aWrittenReviewIsKeptAndListedWithTheProduct() throws Exception {
        shopper = new Shopper();
        // Sign-in comes first because, signed out, Write a review opens the sign-in screen instead
        // of the dialog.
        shopper.signIn("ada@example.com", "correct-horse");
        Activity search = shopper.search("Bennett");
        Shopper.tile(search, "Bennett Oxford").performClick();
        Activity pdp = shopper.driver.runUntil(activity -> activity instanceof ProductDetailActivity
                && reviewTitles(activity).contains("Classic look"), 30000);

        Shopper.withText(pdp.getWindow().getDecorView(), "Write a review").performClick();
        // latest returns only a showing dialog; the rating_bar check tells the review dialog apart
        // from any other.
        shopper.driver.runUntil(activity -> latest() != null && latest().findViewById(R.id.rating_bar) != null, 30000);
        Dialog dialog = latest();
        ((EditText) dialog.findViewById(R.id.title)).setText("Smart and sturdy");
        ((EditText) dialog.findViewById(R.id.review)).setText("Wore them every day for a month and they still look new.");
        ((EditText) dialog.findViewById(R.id.nickname)).setText("Ada L");
        // button1 is the dialog's positive button; with no stars set it must show the rating toast
        // and keep the dialog open.
        dialog.findViewById(android.R.id.button1).performClick();
        assertEquals(pdp.getString(R.string.ui_enter_rating), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(4);
        dialog.findViewById(android.R.id.button1).performClick();
        // With a rating of 4 the submit goes through and the dialog closes.
        shopper.driver.runUntil(activity -> !dialog.isShowing(), 30000);
        assertEquals(pdp.getString(R.string.ui_submit_review_success), ShadowToast.getTextOfLatestToast());

        // Back to the results and into the product again: the new review comes first.
        pdp.finish();
        // The search screen is still alive behind the finished page, so its tile can be tapped
        // again.
        Shopper.tile(search, "Bennett Oxford").performClick();
        // activity != pdp keeps the finished page from matching while it is still the current one.
        Activity again = shopper.driver.runUntil(activity -> activity != pdp && activity instanceof ProductDetailActivity
                && reviewTitles(activity).contains("Smart and sturdy"), 30000);
        assertEquals("Smart and sturdy", reviewTitles(again).get(0));
        // The count rises from the three reviews seen before to four.
        assertTrue(AppDriver.texts(again.getWindow().getDecorView()).contains("4 reviews"));
    }

    /**
     * Returns an empty list when the screen has no reviews_list, and skips rows without a
     * review_headline, so it is safe to call on any activity in a wait predicate.
     */
    private static List<String> reviewTitles(Activity pdp) {
        View list = pdp.findViewById(R.id.reviews_list);
        List<String> titles = new java.util.ArrayList<>();
        if (list == null) {
            return titles;
        }
        for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
            View title = ((android.view.ViewGroup) list).getChildAt(i).findViewById(R.id.review_headline);
            if (title != null) {
                titles.add(((android.widget.TextView) title).getText().toString());
            }
        }
        return titles;
    }

    /**
     * Null when no dialog has been shown yet or the newest one has been dismissed.
     */
    private static Dialog latest() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
