package com.calvafen.mobile.consumer.ui.waitformobileconfig;

import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.login.LoginActivity;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.mobile.consumer.ui.search.ProductInstantSearchActivity;
import com.calvafen.mobile.consumer.ui.store.StoresActivity;
import com.calvafen.stubserver.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The splash's routes other than the plain start: a search action, a link, and the screens of
 * its login and store-picker routes.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutesTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        System.setProperty("calvafen.api.baseUrl", "http://localhost:" + backend.getPort() + "/");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void searchActionOpensSearchAboveMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaitForMobileConfigActivity.class)
                .setAction("com.google.android.gms.actions.SEARCH_ACTION")
                .putExtra(SearchManager.QUERY, "boots");
        AppDriver driver = new AppDriver();
        // The action string and the SearchManager.QUERY extra carrying "boots" are all that set
        // this intent apart from a plain start.
        driver.start(intent);

        driver.runUntilScreen(ProductInstantSearchActivity.class, 30000);
        // names() lists the driver's activities by simple name; MainActivity among them means main
        // was opened as well as the search screen.
        assertTrue(driver.names().contains(MainActivity.class.getSimpleName()));
    }

    @Test
    public void loginAndStorePickerRoutesOpenTheirScreens() {
        AppDriver driver = new AppDriver();
        // One driver starts both routes in turn, and each check uses the activity that
        // runUntilSettled returns.
        driver.start(LoginActivity.createLoginIntent(RuntimeEnvironment.getApplication(), false));
        assertTrue(driver.runUntilSettled(1000, 10000) instanceof LoginActivity);

        driver.start(StoresActivity.newIntent(RuntimeEnvironment.getApplication()));
        assertTrue(driver.runUntilSettled(1000, 10000) instanceof StoresActivity);
    }

    @Test
    public void viewLinkOpensItsScreenAboveMain() {
        Intent intent = WaitForMobileConfigActivity.newViewIntent(RuntimeEnvironment.getApplication(),
                Uri.parse("calvafen://stores"));
        AppDriver driver = new AppDriver();
        driver.start(intent);

        // The first start asks for a store before main; the link's stores screen opens above main.
        driver.runUntil(activity -> activity instanceof StoresActivity
                && driver.names().contains(MainActivity.class.getSimpleName()), 30000);
    }
}
