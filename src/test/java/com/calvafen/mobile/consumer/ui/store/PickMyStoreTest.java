/*
 * Runs a first start in which the store picker comes before the main screen, picks Seaport, and
 * checks that a "boot" search leaves out the Harbor Chelsea Boot. It then changes the store to
 * Newbury Street through the Stores button and expects that product to be found. The backend is
 * started inside the test and stopped afterwards only if it was created.
 */
package com.calvafen.mobile.consumer.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The first start asks for the store that search is limited to; search then finds only what
 * that store has, and the main screen's Stores button changes the store.
 */
@RunWith(RobolectricTestRunner.class)
public class PickMyStoreTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void searchFindsWhatTheChosenStoreHas() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        // The base URL is built from the started backend's port and set before launch, because
        // this test starts with driver.launch, which is not given the backend.
        System.setProperty("calvafen.api.baseUrl", "http://localhost:" + backend.getPort() + "/");
        AppDriver driver = new AppDriver();
        Activity splash = driver.launch();
        Activity picker = driver.runUntilScreen(StoresActivity.class, 30000);
        // The picker must come right after WaitForMobileConfigActivity, with no main screen in
        // between.
        assertEquals(List.of("WaitForMobileConfigActivity", "StoresActivity"), driver.names());
        // Seaport has sold out of the Harbor Chelsea Boot.
        driver.chooseStore(picker, "Seaport");
        assertTrue(picker.isFinishing());
        // The picker's result goes back to the splash activity, after which MainActivity is
        // awaited.
        driver.returnResult(picker, splash);
        Activity main = driver.runUntilScreen(MainActivity.class, 30000);

        Activity search = driver.search(main, "boot", "Ridge Hiking Boot");
        assertFalse(AppDriver.texts(search.findViewById(R.id.list)).contains("Harbor Chelsea Boot"));

        main.findViewById(R.id.main_stores_button).performClick();
        // activity != picker excludes the first picker, which is already finishing.
        Activity stores = driver.runUntil(activity -> activity instanceof StoresActivity && activity != picker, 30000);
        driver.chooseStore(stores, "Newbury Street");
        assertTrue(stores.isFinishing());
        // The search is started from main again, and Harbor Chelsea Boot is passed in as the name
        // the results should now include.
        driver.search(main, "boot", "Harbor Chelsea Boot");
    }
}
