/*
 * Each test opens a link as the system would, through AppDriver's openLink, then runs the app
 * until the link's screen is reached or no new screen starts. A BackendStandIn serves the app's
 * requests for the test's length. Each assertion reads AppDriver's started list or its parallel
 * names list, where index i of one matches index i of the other.
 */
package com.calvafen.mobile.consumer.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.mobile.consumer.ui.misc.WebViewActivity;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.calvafen.mobile.consumer.ui.search.ProductInstantSearchActivity;
import com.calvafen.stubserver.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Links that open the app: the system starts the launcher activity with a VIEW of the link, and
 * the app ends on the link's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenALinkTest {

    private BackendStandIn backend;
    private AppDriver driver;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        // The base URL is built from the port read back after start and is set before the driver
        // starts any screen.
        System.setProperty("calvafen.api.baseUrl", "http://localhost:" + backend.getPort() + "/");
        driver = new AppDriver();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void anAppLinkOpensItsProductAndAnUnknownPlaceTheMainScreen() {
        // This link names a product: the run waits for the product page and for the product's name
        // among its shown texts, so a page still loading does not pass.
        driver.openLink("calvafen://product?productId=P1001");
        driver.runUntil(activity -> activity instanceof ProductDetailActivity
                && AppDriver.texts(activity.getWindow().getDecorView()).contains("Harbor Chelsea Boot"), 30000);
        // The main screen is started beneath the link's screen.
        assertTrue(driver.names().contains("MainActivity"));

        // A fresh driver starts with an empty started list, so names() below holds only the
        // screens of the second link.
        driver = new AppDriver();
        driver.openLink("calvafen://no-such-place?id=7");
        // An unknown link has no target screen to wait for, so this waits until no new screen has
        // started for a second.
        driver.runUntilSettled(1000, 30000);
        assertEquals("MainActivity", driver.names().get(driver.names().size() - 1));
    }

    @Test
    public void aHomeLinkOnTheSearchTabOpensSearchOnceAlsoWhenMainIsRecreated() {
        driver.openLink("calvafen://home?tab=1");
        driver.runUntilScreen(ProductInstantSearchActivity.class, 30000);
        // started and names line up index by index, so the last MainActivity name gives the main
        // screen the tab link opened.
        Activity tabbedMain = driver.started().get(driver.names().lastIndexOf("MainActivity"));

        // The system recreates the screen, on a rotation say.
        tabbedMain.recreate();
        driver.runUntilSettled(1000, 10000);
        // Search must appear once in started: the recreated main screen must not act on the tab
        // link again.
        assertEquals(1, Collections.frequency(driver.names(), "ProductInstantSearchActivity"));
    }

    @Test
    public void aWebLinkOpensInTheAppsWebView() {
        String page = "http://localhost:" + backend.getPort() + "/pages/leather";
        driver.openLink(page);
        Activity web = driver.runUntilScreen(WebViewActivity.class, 30000);
        WebView view = (WebView) AppDriver.find(web.getWindow().getDecorView(), WebView.class::isInstance);
        // The WebView may load after the screen shows, so this waits for a loaded URL; startsWith
        // lets the app add to the URL.
        driver.runUntil(activity -> shadowOf(view).getLastLoadedUrl() != null, 30000);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(page));
    }
}
