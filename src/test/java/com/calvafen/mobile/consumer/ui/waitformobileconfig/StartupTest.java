package com.calvafen.mobile.consumer.ui.waitformobileconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.mobile.consumer.ui.store.StoresActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, from the manifest's launcher activity, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void launchLoadsTheConfigAndShowsTheMainScreenWithItsMenu() throws Exception {
        backend = startBackend(0);
        AppDriver driver = new AppDriver();
        driver.launch();

        Activity main = driver.runUntilScreen(MainActivity.class, 30000);

        // started() and names() list activities in start order, so index 0 is the launcher splash,
        // which must already be finishing once main is open.
        assertEquals("WaitForMobileConfigActivity", driver.names().get(0));
        assertTrue(driver.started().get(0).isFinishing());
        // The drawer rows are the config's menu items, as the stand-in serves them.
        List<String> rows = texts(main.findViewById(R.id.main_drawer_menu));
        assertEquals(List.of("Home", "Shop", "Search", "Collections", "Account", "Rewards", "Partner offers",
                "My closet", "Review my purchases", "Inbox", "Stylist chat", "My Account", "Sign Out"), rows);
        assertEquals(1, backend.getDevices().size());
    }

    @Test
    public void withoutTheBackendTheSplashShowsBadNetworkAndRetryGoesOn() throws Exception {
        // A port that nothing listens on until the retry.
        BackendStandIn probe = startBackend(0);
        // startBackend(0) has already pointed the base URL at this port, and the property stays
        // set after stop, so the splash's first request finds nothing listening.
        int port = probe.getPort();
        probe.stop();

        AppDriver driver = new AppDriver();
        Activity splash = driver.launch();
        driver.runUntil(activity -> activity.findViewById(R.id.bad_network_frame) != null
                && activity.findViewById(R.id.bad_network_frame).getVisibility() == View.VISIBLE, 30000);
        // The splash's normal content must be hidden while the bad-network frame is visible.
        assertEquals(View.GONE, splash.findViewById(R.id.wait_for_mobile_root).getVisibility());

        backend = startBackend(port);
        splash.findViewById(R.id.retry_request_button).performClick();

        driver.runUntilScreen(MainActivity.class, 30000);
    }

    @Test
    public void aFreshConfigIsKeptByALinkWhileAStaleOrForcedOneIsDownloadedAgain() throws Exception {
        backend = startBackend(0);
        AppDriver driver = new AppDriver();
        driver.launch();
        driver.runUntilScreen(MainActivity.class, 30000);
        // The store chosen at the first start loads the config once more.
        int loads = backend.getConfigRequests();

        // A link keeps the config while it is younger than its UpdateTimeSeconds (3600).
        Uri link = Uri.parse("calvafen://stores");
        driver.start(WaitForMobileConfigActivity.newViewIntent(RuntimeEnvironment.getApplication(), link));
        driver.runUntilScreen(StoresActivity.class, 30000);
        // Counts are compared with the value taken after the first start, not with zero, so the
        // checks hold however many loads that start made.
        assertEquals(loads, backend.getConfigRequests());

        // 3601 seconds is one second past the 3600-second limit, so the same link must now trigger
        // exactly one more config request.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3601));
        driver.start(WaitForMobileConfigActivity.newViewIntent(RuntimeEnvironment.getApplication(), link));
        driver.runUntil(activity -> backend.getConfigRequests() == loads + 1 && activity instanceof StoresActivity, 30000);

        // The launcher forces a reload, however fresh the config.
        driver.launch();
        driver.runUntil(activity -> backend.getConfigRequests() == loads + 2 && activity instanceof MainActivity, 30000);
    }

    /**
     * Port 0 asks for any free port; getPort returns the bound one, and the base URL is built from
     * it.
     */
    private static BackendStandIn startBackend(int port) throws Exception {
        BackendStandIn server = new BackendStandIn(port);
        server.start();
        System.setProperty("calvafen.api.baseUrl", "http://localhost:" + server.getPort() + "/");
        return server;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A TextView with text is taken whole, buttons included since they are TextViews, while
        // empty TextViews and plain views add nothing. For example, a row holding an icon and a
        // "Home" label adds only "Home".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
