/*
 * Checks the toolbar that screens share, against a BackendStandIn built by start, which also
 * points calvafen.api.baseUrl at it. The first test reads the main screen's menu and adds a
 * product to the bag from its page. It then follows the cart badge's count back to the main
 * screen, making by hand the lifecycle calls that the system would make. The second test copies
 * the default data into a temp directory, flips the config's NeedsLogin flag and expects the
 * sign-in screen at launch. backend stays null until start runs.
 */
package com.calvafen.mobile.consumer.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.platform.app.InstrumentationRegistry;

import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.checkout.CartActivity;
import com.calvafen.mobile.consumer.ui.login.LoginActivity;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.calvafen.mobile.consumer.ui.search.ProductInstantSearchActivity;
import com.calvafen.mobile.consumer.ui.store.StoresActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * The toolbar every screen shares: its items, the bag's count on the cart, and the sign-in the
 * config can ask for at the start.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        // A test that throws before start leaves backend null.
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void theCartShowsTheBagsCountAndTheItemsOpenTheirScreens() throws Exception {
        start(Paths.get(BackendStandIn.DEFAULT_DATA_DIR));
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity main = driver.runUntilScreen(MainActivity.class, 30000);
        // The cart is cleared because static state carries over from earlier tests.
        // invalidateOptionsMenu rebuilds the menu so the badge reflects the empty bag, and the
        // settle wait lets that rebuild run.
        CartStore.clearCart();
        main.invalidateOptionsMenu();
        driver.runUntilSettled(200, 1000);

        Menu menu = toolbar(main.getWindow().getDecorView()).getMenu();
        // An empty bag hides the badge entirely with GONE, rather than showing an empty count.
        assertEquals(View.GONE, badge(menu).getVisibility());
        assertEquals(ProductInstantSearchActivity.class.getName(),
                menu.findItem(R.id.action_search).getIntent().getComponent().getClassName());
        assertTrue(menu.findItem(R.id.action_store_locator).isVisible());
        assertEquals(StoresActivity.class.getName(),
                menu.findItem(R.id.action_store_locator).getIntent().getComponent().getClassName());

        // The home tile is matched by content description, not text. The wait then needs a product
        // page that shows "10", so its content is in before "9" is tapped.
        withDescription(main.findViewById(R.id.main_home_layout), "Bennett Oxford").performClick();
        Activity pdp = driver.runUntil(activity -> activity instanceof ProductDetailActivity
                && AppDriver.texts(activity.getWindow().getDecorView()).contains("10"), 30000);
        // The system's part: the product page covers the main screen, which stops until back.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(main);
        system.callActivityOnStop(main);
        // The three taps that follow must leave the bag at a count of 2.
        withText(pdp.getWindow().getDecorView(), "9").performClick();
        pdp.findViewById(R.id.btn_add).performClick();
        pdp.findViewById(R.id.website_button).performClick();
        // Both the cart response and the page's own badge must be ready. contentEquals compares
        // getText's characters without a toString.
        driver.runUntil(activity -> CartStore.getCartResponse() != null
                && "2".contentEquals(badge(toolbar(pdp.getWindow().getDecorView()).getMenu()).getText()), 30000);

        // The tap goes to the cart item's action view, which carries the click listener, rather
        // than to the menu item.
        toolbar(pdp.getWindow().getDecorView()).getMenu().findItem(R.id.action_cart).getActionView().performClick();
        Activity cart = driver.runUntilScreen(CartActivity.class, 10000);

        // Back from the bag and from the page: the main screen, at the front again, shows the count.
        cart.onBackPressed();
        pdp.onBackPressed();
        // Restart, start and resume follow the order the system uses for a stopped activity coming
        // back. isShown requires the badge and all its ancestors to be visible.
        system.callActivityOnRestart(main);
        system.callActivityOnStart(main);
        system.callActivityOnResume(main);
        driver.runUntil(activity -> badge(toolbar(main.getWindow().getDecorView()).getMenu()).isShown()
                && "2".contentEquals(badge(toolbar(main.getWindow().getDecorView()).getMenu()).getText()), 10000);
    }

    @Test
    public void aConfigThatNeedsLoginOpensSignInAtTheStart() throws Exception {
        // Copying the default data keeps the config edit away from the files that other tests
        // read.
        Path data = Files.createTempDirectory("standin-data");
        try (Stream<Path> files = Files.list(Paths.get(BackendStandIn.DEFAULT_DATA_DIR))) {
            // Files.list is not recursive, so only top-level files are copied. Files.copy throws
            // if a target exists, which cannot happen in a fresh temp directory.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(file.getFileName()));
            }
        }
        Path config = data.resolve("mobile_config.json");
        // The replace needs exactly this spelling and spacing. If the config writes the flag
        // differently, nothing changes and the wait for LoginActivity runs out.
        Files.write(config, new String(Files.readAllBytes(config), StandardCharsets.UTF_8)
                .replace("\"NeedsLogin\": \"false\"", "\"NeedsLogin\": \"true\"").getBytes(StandardCharsets.UTF_8));
        start(data);

        AppDriver driver = new AppDriver();
        driver.launch();
        driver.runUntilScreen(LoginActivity.class, 30000);
        // names records each screen reached, so the main screen must have come up on the way to
        // sign-in.
        assertTrue(driver.names().contains(MainActivity.class.getSimpleName()));
    }

    private void start(Path data) throws Exception {
        // The two-argument constructor serves the given data directory instead of the default one.
        backend = new BackendStandIn(0, data);
        backend.start();
        // Only the base URL is set; the staging URL is left as it is.
        System.setProperty("calvafen.api.baseUrl", "http://localhost:" + backend.getPort() + "/");
    }

    private static TextView badge(Menu menu) {
        return (TextView) menu.findItem(R.id.action_cart).getActionView().findViewById(R.id.cart_badge);
    }

    /** The screen's toolbar: its own, or the one of its theme's action bar. */
    private static Toolbar toolbar(View view) {
        return (Toolbar) AppDriver.find(view, candidate -> candidate instanceof Toolbar);
    }

    private static View withText(View view, String text) {
        // isShown drops hidden TextViews that carry the same text.
        return AppDriver.find(view, candidate -> candidate instanceof TextView && candidate.isShown()
                && text.contentEquals(((TextView) candidate).getText()));
    }

    private static View withDescription(View view, String description) {
        // String.valueOf turns a missing description into "null", so views without one never match
        // a real description.
        return AppDriver.find(view, candidate -> description.contentEquals(String.valueOf(candidate.getContentDescription())));
    }
}
