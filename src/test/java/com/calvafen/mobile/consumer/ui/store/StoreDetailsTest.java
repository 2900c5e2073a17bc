package com.calvafen.mobile.consumer.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.misc.WebViewActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Tapping a store in the finder opens its details: address, phone, today's hours, events, and
 * its website in the web view.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailsTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void aTappedStoreShowsItsDetailsAndOpensItsWebsite() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);

        main.findViewById(R.id.main_stores_button).performClick();
        // The predicate also needs the Newbury Street row to exist, not just the screen, so
        // storeRow on the next line does not return null and the click lands on a real row.
        Activity stores = driver.runUntil(activity -> activity instanceof StoresActivity
                && AppDriver.storeRow(activity, "Newbury Street") != null, 30000);
        AppDriver.storeRow(stores, "Newbury Street").performClick();

        // Matching the store name among the decor view's texts shows that the details have been
        // filled in, not only that the screen has opened.
        Activity details = driver.runUntil(activity -> activity instanceof StoreDetailActivity
                && AppDriver.texts(activity.getWindow().getDecorView()).contains("Newbury Street"), 30000);
        List<String> texts = AppDriver.texts(details.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("220 Newbury St"));
        assertTrue(texts.toString(), texts.contains("Boston, MA 02116"));
        assertTrue(texts.toString(), texts.contains("(617) 555-0110"));
        assertTrue(texts.toString(), texts.contains("Trunk show every Saturday in May"));
        // For the hours, only the section's visibility is asserted; no hours text is checked.
        assertTrue(details.findViewById(R.id.store_hours_section).isShown());

        details.findViewById(R.id.store_website_section).performClick();
        // The tap's debouncer takes taps again once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        // peekNextStartedActivity reads the intent the tap asked Robolectric to start, without
        // starting or consuming it.
        Intent web = shadowOf(details).peekNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:" + backend.getPort() + "/stores/store-boston-newbury", web.getStringExtra("url"));
    }
}
