/*
 * Drives the product search from the main screen's Shop button and submits "boot" through the
 * field's editor action. It then checks the results grid, first the cells laid out and then, after
 * scrolling to the end, the full adapter. A backend is started before the test and stopped after
 * it. Two readers compare different things: names reads every product the adapter holds, while
 * shownTitles reads only the cells laid out. That is why the first check compares shownTitles
 * against a prefix of the expected list.
 */
package com.calvafen.mobile.consumer.ui.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.start.AppDriver;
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
 * From the app's start: the main screen's Shop button opens the product search, a typed query is
 * searched and the results grid shows the catalogue's matches.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchProductsByTextTest {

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
    public void searchingBootShowsTheCatalogueMatchesInTheGrid() {
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);

        main.findViewById(R.id.main_shop_button).performClick();
        Activity search = driver.runUntilScreen(ProductInstantSearchActivity.class, 10000);

        EditText field = findEditText(search.findViewById(R.id.search_view));
        field.setText("boot");
        // IME_ACTION_SEARCH submits the typed text as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // results casts whatever activity the predicate receives, so this wait relies on the
        // search screen being the one passed in.
        driver.runUntil(activity -> results(activity).getUiState() == SearchResultsFragment.SearchState.RESULTS, 15000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        GridView grid = search.findViewById(R.id.list);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.no_results).getVisibility());
        // Name, brand ("Bootmakers Guild") or category ("... > Boots") contains "boot".
        List<String> expected = List.of("Harbor Chelsea Boot", "Ridge Hiking Boot", "Willow Ankle Bootie",
                "Meadow Rain Wellington", "Wool Boot Socks");
        List<String> shown = shownTitles(grid);
        // The grid may lay out fewer cells than the five matches, so only a prefix of the same
        // size is compared; with 4 cells shown, the first four expected names.
        assertEquals(expected.subList(0, shown.size()), shown);

        // Scrolled to the end, the last cell asks for the next page (start=5); it comes back empty
        // and the grid keeps exactly the matches.
        grid.setSelection(grid.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // runUntilSettled is given 1000 and 5000; the looper idles on either side let the page
        // reply reach the grid before it is read.
        driver.runUntilSettled(1000, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // After the empty next page the adapter holds the same five names in the same order, with
        // nothing added or repeated.
        assertEquals(expected, names(grid.getAdapter()));
        List<String> end = shownTitles(grid);
        // The last laid-out cell being the last match shows the grid really scrolled to its end.
        assertEquals("Wool Boot Socks", end.get(end.size() - 1));
        assertEquals(SearchResultsFragment.SearchState.RESULTS, results(search).getUiState());
    }

    private static SearchResultsFragment results(Activity activity) {
        return (SearchResultsFragment) ((ProductInstantSearchActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.search_results_container);
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Product2) adapter.getItem(i)).getName());
        }
        return names;
    }

    /** The product titles of the cells the grid shows, in order. */
    private static List<String> shownTitles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.product_title)).getText().toString());
        }
        return titles;
    }

    private static EditText findEditText(View view) {
        return (EditText) AppDriver.find(view, candidate -> candidate instanceof EditText);
    }
}
