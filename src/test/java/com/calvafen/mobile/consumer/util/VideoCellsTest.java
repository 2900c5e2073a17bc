package com.calvafen.mobile.consumer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.VideoView;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home layout's video cells: a video plays in its cell; a YouTube video loads its player in a
 * web view, and goes full screen over the screen when the player asks, until Back.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCellsTest {

    private BackendStandIn backend;
    private String baseUrl;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        baseUrl = "http://localhost:" + backend.getPort() + "/";
        System.setProperty("calvafen.api.baseUrl", baseUrl);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aVideoPlaysInItsCellAndAYouTubeVideoGoesFullScreenUntilBack() {
        AppDriver driver = new AppDriver();
        driver.launch();
        MainActivity main = (MainActivity) driver.runUntilScreen(MainActivity.class, 30000);
        ViewGroup home = main.findViewById(R.id.main_home_layout);

        ShadowVideoView video = shadowOf(find(home, VideoView.class).get(0));
        assertEquals(baseUrl + "videos/spring.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        WebView youTube = null;
        // The player's web view is picked by the data it loaded rather than by position; if
        // several hold that id, the last one wins.
        for (WebView webView : find(home, WebView.class)) {
            if (shadowOf(webView).getLastLoadData() != null
                    && shadowOf(webView).getLastLoadData().data.contains("videoId: 'cfSpring01'")) {
                youTube = webView;
            }
        }
        // The player (a host's part) asks for full screen.
        View player = new View(main);
        boolean[] hidden = {false};
        // Calling onShowCustomView directly plays the player's request. A one-element array lets
        // the lambda record the hide callback, since captured locals must be effectively final.
        shadowOf(youTube).getWebChromeClient().onShowCustomView(player, () -> hidden[0] = true);

        assertTrue(player.isShown());
        assertFalse(main.getSupportActionBar().isShowing());
        // FLAG_FULLSCREEN is a single bit of the window flags, so a non-zero AND means it is set.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Back must leave full screen, calling the hide callback and bringing back the action bar,
        // without finishing main.
        main.onBackPressed();
        assertTrue(hidden[0]);
        assertFalse(player.isShown());
        assertTrue(main.getSupportActionBar().isShowing());
        assertFalse(main.isFinishing());
    }

    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            // A match is added without searching inside it, so views nested in a matching
            // ViewGroup are not returned.
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
