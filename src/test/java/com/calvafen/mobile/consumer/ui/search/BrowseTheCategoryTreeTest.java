package com.calvafen.mobile.consumer.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * From the app's start: the category browse screen lists the catalogue's top categories, and
 * tapping one with sub-categories opens another browse screen listing them.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTheCategoryTreeTest {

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
    public void topCategoriesAreListedAndTappingWomenListsItsSubCategories() {
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity main = driver.runUntilScreen(MainActivity.class, 30000);

        Activity top = driver.start(CategoryBrowseActivity.createIntent(main, null, null));
        driver.runUntil(activity -> shown(activity).size() == 3, 10000);
        assertEquals(List.of("Women", "Men", "Sale"), shown(top));
        assertEquals(View.GONE, top.findViewById(R.id.category_progress).getVisibility());

        ListView list = top.findViewById(R.id.category_list);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Activity women = driver.runUntil(activity -> activity != top && shown(activity).size() == 2, 10000);

        assertNotSame(top, women);
        assertEquals(List.of("Shoes", "Bags"), shown(women));
        assertEquals("Women", ((CategoryBrowseActivity) women).setupToolbar());
    }

    /** The names the category list shows on screen, in order. */
    private static List<String> shown(Activity activity) {
        List<String> names = new ArrayList<>();
        if (!(activity instanceof CategoryBrowseActivity)) {
            return names;
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ListView list = activity.findViewById(R.id.category_list);
        if (list == null) {
            return names;
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return names;
    }
}
