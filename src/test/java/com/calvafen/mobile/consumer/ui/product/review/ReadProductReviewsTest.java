package com.calvafen.mobile.consumer.ui.product.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

/**
 * From the rating on a product's page, its reviews open on their own screen with the number of reviews, the histogram of
 * ratings and the reviews themselves, as the backend has them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadProductReviewsTest {

    private final AppDriver driver = new AppDriver();
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void theReviewListShowsCountHistogramAndTitles() throws Exception {
        Activity reviews = openReviews("oxford", "Bennett Oxford", "3 reviews", "Classic look");

        List<String> shown = AppDriver.texts(reviews.getWindow().getDecorView());
        assertEquals("3 reviews", ((TextView) reviews.findViewById(R.id.total_reviews_text)).getText().toString());
        assertTrue(shown.toString(), shown.contains("Bennett Oxford"));
        assertTrue(shown.toString(), shown.contains("Comfortable from day one"));
        assertTrue(shown.toString(), shown.contains("Runs half a size large"));
        // The histogram: two fives, one four, nothing lower.
        List<String> histogram = AppDriver.texts(reviews.findViewById(R.id.ratings_histogram));
        assertEquals("[5 \u2605, 2, 4 \u2605, 1, 3 \u2605, 0, 2 \u2605, 0, 1 \u2605, 0]", histogram.toString());
    }

    @Test
    public void scrollingToTheBottomLoadsTheNextPage() throws Exception {
        // 22 reviews: the first page holds 20, the rest come when the list's bottom is reached.
        Activity reviews = openReviews("tote", "Harbor Tote", "22 reviews", "Good grip");
        assertEquals("22 reviews", ((TextView) reviews.findViewById(R.id.total_reviews_text)).getText().toString());
        List<String> firstPage = AppDriver.texts(reviews.getWindow().getDecorView());
        assertTrue(firstPage.toString(), !firstPage.contains("Comfortable all day") && !firstPage.contains("Last one on the page"));

        scrollToBottom(reviews);
        driver.runUntil(activity -> AppDriver.texts(activity.getWindow().getDecorView()).contains("Last one on the page"), 30000);

        List<String> shown = AppDriver.texts(reviews.getWindow().getDecorView());
        assertEquals(shown.toString(), 1, shown.stream().filter("Strap wore out"::equals).count());
        assertTrue(shown.toString(), shown.contains("Comfortable all day"));
        // Only an empty page ends the list, so the loading row stays until the next bottom asks
        // from the 23rd review on.
        RecyclerView list = reviews.findViewById(R.id.reviews_list);
        assertEquals(23, list.getAdapter().getItemCount());
        scrollToBottom(reviews);
        driver.runUntil(activity -> list.getAdapter().getItemCount() == 22, 30000);
    }

    private void scrollToBottom(Activity reviews) throws Exception {
        driver.runUntilSettled(200, 5000);
        NestedScrollView scroll = reviews.findViewById(R.id.review_scroll_view);
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom() - scroll.getHeight());
        // A device's next frame tells the scroll listeners; Robolectric draws no frames, so the
        // tree observer is told here.
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(scroll.getViewTreeObserver());
    }

    /**
     * From the start: the product found by search, then its rating on the product page; returns
     * the review list once it shows the given title.
     */
    private Activity openReviews(String query, String name, String count, String title) throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        Activity main = driver.launchToMain(backend);

        Activity pdp = driver.openProduct(driver.search(main, query, name), name, count);
        AppDriver.tap(pdp.getWindow().getDecorView(), count);
        return driver.runUntil(activity -> activity instanceof ProductReviewListActivity
                && AppDriver.texts(activity.getWindow().getDecorView()).contains(title), 30000);
    }
}
