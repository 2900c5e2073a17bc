package com.calvafen.mobile.consumer.v2;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Images load through Glide, with the app's Glide module, from the stand-in's image URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {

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
    public void theHomeBannerShowsTheStandInsPictureThroughTheAppsModule() {
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);
        ImageView banner = (ImageView) withDescription(main.findViewById(R.id.main_home_layout), "New season boots");

        // Polls with 30000 as the limit until Glide has set a BitmapDrawable; until then the view
        // may hold no drawable or one of another type, and the cast below would fail.
        driver.runUntil(activity -> banner.getDrawable() instanceof BitmapDrawable, 30000);

        assertTrue(((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() > 0);
        // Glide took the app's module: its requests go through the app's request manager.
        assertTrue(Glide.with(main) instanceof GlideRequestManager);
    }

    private static View withDescription(View view, String description) {
        // String.valueOf turns a missing content description into the text "null", so views
        // without one never match instead of throwing.
        return AppDriver.find(view, candidate -> description.contentEquals(String.valueOf(candidate.getContentDescription())));
    }
}
