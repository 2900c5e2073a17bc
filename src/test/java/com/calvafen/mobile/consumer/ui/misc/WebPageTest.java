package com.calvafen.mobile.consumer.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A web page a layout links to opens in the app's web view with the tracking parameters added,
 * and the product page fires the config's tracking pixel at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private BackendStandIn backend;
    private String baseUrl;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        // The trailing slash lets paths such as "pages/leather" be appended directly.
        baseUrl = "http://localhost:" + backend.getPort() + "/";
        System.setProperty("calvafen.api.baseUrl", baseUrl);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aLinkedPageOpensWithTrackingParametersAndTheProductPageFiresItsPixel() {
        AppDriver driver = new AppDriver();
        driver.launch();
        // Uses launch and then waits for the main screen, instead of launchToMain.
        Activity main = driver.runUntilScreen(MainActivity.class, 30000);

        withText(main.findViewById(R.id.main_home_layout), "About our leather").performClick();
        Activity web = driver.runUntilScreen(WebViewActivity.class, 10000);
        // Waits until the shadow has recorded a loaded URL before asserting on it.
        driver.runUntil(activity -> shadowOf((WebView) web.findViewById(R.id.pixel_web_view)).getLastLoadedUrl() != null, 10000);
        assertPage(baseUrl + "pages/leather", web.findViewById(R.id.pixel_web_view));

        // The main screen's views stay reachable after the web page opened over it.
        withDescription(main.findViewById(R.id.main_home_layout), "Bennett Oxford").performClick();
        Activity pdp = driver.runUntilScreen(ProductDetailActivity.class, 10000);
        // The pixel web view may not exist yet on the product page, so its presence is checked
        // before the shadow is read.
        driver.runUntil(activity -> pdp.findViewById(R.id.pixel_web_view) != null
                && shadowOf((WebView) pdp.findViewById(R.id.pixel_web_view)).getLastLoadedUrl() != null, 10000);
        assertPage(baseUrl + "pixel/pdp.gif", pdp.findViewById(R.id.pixel_web_view));
    }

    /** The page was loaded with the default tracking parameters added. */
    private static void assertPage(String page, View webView) {
        Uri loaded = Uri.parse(shadowOf((WebView) webView).getLastLoadedUrl());
        // Clearing the query turns ".../pages/leather?utm_source=..." into ".../pages/leather" for
        // the comparison.
        assertEquals(page, loaded.buildUpon().clearQuery().build().toString());
        assertEquals("examplevendor", loaded.getQueryParameter("utm_source"));
        assertEquals("android", loaded.getQueryParameter("utm_medium"));
        assertEquals("mobileapp", loaded.getQueryParameter("utm_campaign"));
    }

    private static View withText(View view, String text) {
        // Only shown TextViews match, so hidden copies of the same text are passed over.
        return AppDriver.find(view, candidate -> candidate instanceof TextView && candidate.isShown()
                && text.contentEquals(((TextView) candidate).getText()));
    }

    private static View withDescription(View view, String description) {
        return AppDriver.find(view, candidate -> description.contentEquals(String.valueOf(candidate.getContentDescription())));
    }
}
