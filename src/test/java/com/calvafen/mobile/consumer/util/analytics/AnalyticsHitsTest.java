package com.calvafen.mobile.consumer.util.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.calvafen.mobile.consumer.util.analytics.event.EventAction;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;
import com.forter.mobile.fortersdk.ForterSDK;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * Analytics from the app's start: the config brings the analytics key, then screens and an
 * add-to-bag reach the analytics library as hits, and the add-to-bag reaches the fraud tracker.
 * Events from before analytics starts wait for it.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsHitsTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theHomeScreenAndAnAddToBagShowUpAsHits() {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);
        // The cart is cleared before the add, so a cart left from an earlier state cannot satisfy
        // the wait on getCartResponse below.
        CartStore.clearCart();

        List<Tracker> trackers = GoogleAnalytics.getInstance(app).getTrackers();
        // The last tracker in the list is taken as the one whose hits are checked.
        Tracker tracker = trackers.get(trackers.size() - 1);
        // In the Measurement Protocol, &t is the hit type, &cd the screen name and &tid the
        // tracking id.
        assertTrue(tracker.getHits().stream().anyMatch(hit -> "screenview".equals(hit.get("&t"))
                && "HOME".equals(hit.get("&cd")) && "UA-000000-1".equals(hit.get("&tid"))));
        assertEquals("cf-standin-site", ForterSDK.getSiteId());

        withDescription(main.findViewById(R.id.main_home_layout), "Bennett Oxford").performClick();
        // The predicate waits until the text "10" appears on the product page; the next line then
        // clicks the shown view whose text is "9".
        Activity pdp = driver.runUntil(activity -> activity instanceof ProductDetailActivity
                && AppDriver.texts(activity.getWindow().getDecorView()).contains("10"), 30000);
        withText(pdp.getWindow().getDecorView(), "9").performClick();
        pdp.findViewById(R.id.website_button).performClick();
        driver.runUntil(activity -> CartStore.getCartResponse() != null, 30000);

        // In the Measurement Protocol, &pa "add" marks an add-to-cart product action and &pr1id
        // holds the first product's id.
        Map<String, String> added = tracker.getHits().stream()
                .filter(hit -> "add".equals(hit.get("&pa"))).findFirst().orElse(null);
        assertEquals("OX-100", added.get("&pr1id"));
        assertEquals("event", added.get("&t"));
        assertTrue(ForterSDK.getActions().toString(), ForterSDK.getActions().contains("ADD_TO_CART:OX-100"));
    }

    @Test
    public void anEventBeforeAnalyticsStartsWaitsAndIsSentOnceAConfigBringsTheKey() throws Exception {
        MobileConfigManager configs = MobileConfigManager.getInstance();
        // The mobile config JSON is empty, so no analytics key is present and the dispatcher has
        // no tracker when the event is tracked.
        configs.update(new JSONObject().put("MobileConfigJSON", "{}"));
        AnalyticsDispatcher analytics = new AnalyticsDispatcher("calvafen");
        analytics.trackEvent(new AnalyticsEvent("HOME", EventCategory.NAVIGATION, EventAction.STORE_LOCATOR, "", 0));
        assertNull(analytics.getTracker());

        configs.update(new JSONObject().put("MobileConfigJSON", "{\"GoogleAnalyticsKey\": \"UA-000000-2\"}"));
        // initDelegate runs only after the config holds a key, which is when the waiting event is
        // expected to go out.
        analytics.initDelegate();

        List<Tracker> trackers = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getTrackers();
        Tracker tracker = trackers.get(trackers.size() - 1);
        // &ec and &ea are the event category and action; a count of exactly 1 means the waiting
        // event was sent once and not repeated.
        assertEquals(1, tracker.getHits().stream().filter(hit -> "UA-000000-2".equals(hit.get("&tid"))
                && "NAVIGATION".equals(hit.get("&ec")) && "STORE_LOCATOR".equals(hit.get("&ea"))).count());
    }

    private static View withText(View view, String text) {
        // Only shown TextViews match, so a hidden view with the same text is never the one
        // clicked.
        return AppDriver.find(view, candidate -> candidate instanceof TextView && candidate.isShown()
                && text.contentEquals(((TextView) candidate).getText()));
    }

    private static View withDescription(View view, String description) {
        // String.valueOf turns a null content description into "null", so views without a
        // description simply fail to match.
        return AppDriver.find(view, candidate -> description.contentEquals(String.valueOf(candidate.getContentDescription())));
    }
}
