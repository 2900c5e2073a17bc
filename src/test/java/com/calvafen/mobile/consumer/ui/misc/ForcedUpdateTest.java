package com.calvafen.mobile.consumer.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An app version that the backend no longer serves: the start shows the forced-update screen
 * instead of the main screen, and its button opens the app's store page.
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedUpdateTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aRefusedConfigShowsTheUpdateScreenWhoseButtonOpensTheStore() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        // Set before launch, so the very first config response already demands the update.
        backend.setUpdateRequired(true);
        System.setProperty("calvafen.api.baseUrl", "http://localhost:" + backend.getPort() + "/");
        AppDriver driver = new AppDriver();
        driver.launch();

        Activity update = driver.runUntilScreen(ForcedUpdateActivity.class, 30000);
        update.findViewById(R.id.update).performClick();

        // Robolectric records started activities instead of starting them; this returns the intent
        // from the button tap.
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is addressed by the app's own package name.
        assertEquals("market://details?id=" + update.getPackageName(), store.getDataString());
        assertFalse(driver.names().contains("MainActivity"));
        // Exactly one config request: the refused one was not followed by another before this
        // point.
        assertEquals(1, backend.getConfigRequests());
    }
}
