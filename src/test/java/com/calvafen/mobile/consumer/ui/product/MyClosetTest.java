package com.calvafen.mobile.consumer.ui.product;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.start.Taps;
import com.calvafen.mobile.consumer.ui.misc.LayoutActivityNoActionbar;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * J6: a signed-in customer opens My closet from the drawer and sees what they bought; from
 * "Review my purchases" a tap on one of them opens its review form.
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
    public void theClosetListsThePurchasesAndReviewModeOpensTheReviewForm() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        System.setProperty("calvafen.api.baseUrl", "http://localhost:" + backend.getPort() + "/");
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity main = driver.runUntilScreen(MainActivity.class, 30000);
        Taps.signIn(driver, main, "ada@example.com", "correct-horse");

        AppDriver.tapMenuRow(main, "My closet");
        Activity closet = driver.runUntil(activity -> activity instanceof MyClosetActivity
                && products(activity).getChildCount() == 2, 30000);
        List<String> texts = AppDriver.texts(products(closet));
        assertTrue(texts.toString(), texts.containsAll(List.of("Classic Oxford", "Leather Belt")));

        AppDriver.tapMenuRow(main, "Review my purchases");
        Activity review = driver.runUntil(activity -> activity instanceof MyClosetActivity && activity != closet
                && products(activity).getChildCount() == 2, 30000);
        assertTrue(AppDriver.texts(review.getWindow().getDecorView()).contains(review.getString(R.string.reviews_title_activity)));
        products(review).getChildAt(1).performClick();
        Activity form = driver.runUntilScreen(LayoutActivityNoActionbar.class, 30000);
        assertTrue(form.getIntent().getExtras().toString(), form.getIntent().getExtras().toString().contains("review-form"));
        assertTrue(form.getIntent().getExtras().toString(), form.getIntent().getExtras().toString().contains("P1009"));
    }

    private static ViewGroup products(Activity closet) {
        return closet.findViewById(R.id.products_area);
    }
}
