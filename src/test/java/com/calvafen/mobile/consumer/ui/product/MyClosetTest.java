package com.calvafen.mobile.consumer.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.misc.LayoutActivityNoActionbar;
import com.calvafen.stubserver.BackendStandIn;
import com.calvafen.stubserver.ReviewSubmitRoutes;
import com.google.gson.JsonObject;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A signed-in customer opens My closet from the drawer and sees what they bought; from
 * "Review my purchases" a tap on one of them opens its review form, and the review sent from there
 * is kept for that product.
 */
@RunWith(RobolectricTestRunner.class)
public class MyClosetTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void theClosetListsThePurchasesAndAReviewPickedInReviewModeIsKept() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);
        driver.signIn(main, "ada@example.com", "correct-horse");

        AppDriver.tapMenuRow(main, "My closet");
        // The purchases load after the screen opens, so the wait is for both rows.
        Activity closet = driver.runUntil(activity -> activity instanceof MyClosetActivity
                && products(activity).getChildCount() == 2, 30000);
        List<String> texts = AppDriver.texts(products(closet));
        assertTrue(texts.toString(), texts.containsAll(List.of("Classic Oxford", "Leather Belt")));

        AppDriver.tapMenuRow(main, "Review my purchases");
        // The earlier closet is also a MyClosetActivity with two rows; without excluding it the
        // wait would return it at once.
        Activity review = driver.runUntil(activity -> activity instanceof MyClosetActivity && activity != closet
                && products(activity).getChildCount() == 2, 30000);
        assertTrue(AppDriver.texts(review.getWindow().getDecorView()).contains(review.getString(R.string.reviews_title_activity)));
        products(review).getChildAt(1).performClick();
        Activity form = driver.runUntil(activity -> activity instanceof LayoutActivityNoActionbar
                && AppDriver.texts(activity.getWindow().getDecorView()).contains("Review your purchase"), 30000);
        View page = form.getWindow().getDecorView();
        ((Spinner) AppDriver.find(page, Spinner.class::isInstance)).setSelection(1);
        field(page, "Your review").setText("Soft leather, true to size");
        field(page, "Your name").setText("Ada");
        AppDriver.tap(page, "SUBMIT REVIEW");
        // The form finishing marks the end of the submit, after which the success toast is
        // checked.
        driver.runUntil(activity -> form.isFinishing(), 30000);
        assertEquals(form.getString(R.string.ui_submit_review_success), ShadowToast.getTextOfLatestToast());

        // The first stored review is the one just sent.
        JsonObject kept = backend.area(ReviewSubmitRoutes.class).getReviews().get(0).getAsJsonObject();
        assertEquals("P1009", kept.get("productId").getAsString());
        assertEquals(5, kept.get("rating").getAsInt());
        assertEquals("Soft leather, true to size", kept.get("text").getAsString());
    }

    /** The input under the label. */
    private static EditText field(View page, String label) {
        // EditText is excluded because, as a TextView subclass, it could otherwise match the
        // label.
        View title = AppDriver.find(page, view -> !(view instanceof EditText) && view instanceof TextView
                && label.contentEquals(((TextView) view).getText()));
        return (EditText) AppDriver.find((View) title.getParent(), EditText.class::isInstance);
    }

    private static ViewGroup products(Activity closet) {
        return closet.findViewById(R.id.products_area);
    }
}
