/*
 * Drives the product search from the main screen's Shop button, then refines the "boot" results on
 * SearchRefineActivity, either by brand or by sort. It checks what the grid's adapter holds and
 * what its laid-out cells show. Each test starts its own backend and stops it afterwards. The
 * refine screen's result code and intent are delivered to the search screen with
 * ShadowActivity.receiveResult. The tests then wait for the fragment in search_results_container
 * to reach SearchState.RESULTS with the new contents. The last test recreates the search screen
 * and checks that the refinement is still applied.
 */
package com.calvafen.mobile.consumer.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * From the app's start: a search for "boot", then the results' filter opens the refine screen,
 * the brand "Calva" is picked and applied, and the results grid shows only the Calva boots.
 */
@RunWith(RobolectricTestRunner.class)
public class RefineSearchResultsTest {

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
    public void applyingABrandNarrowsTheResultsToThatBrand() {
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);
        main.findViewById(R.id.main_shop_button).performClick();
        Activity search = driver.runUntilScreen(ProductInstantSearchActivity.class, 10000);

        EditText field = findEditText(search.findViewById(R.id.search_view));
        field.setText("boot");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The wait is on the fragment's state rather than the grid, with a limit of 15000.
        driver.runUntil(activity -> results(search).getUiState() == SearchResultsFragment.SearchState.RESULTS, 15000);
        // Five boot matches before any refinement; the filtered and sorted results below are
        // checked against this count.
        assertEquals(5, ((GridView) search.findViewById(R.id.list)).getAdapter().getCount());

        search.findViewById(R.id.filter_button).performClick();
        Activity refine = driver.runUntilScreen(SearchRefineActivity.class, 10000);
        // find returns the first TextView whose text equals "Calva"; the click goes to its parent
        // row rather than to the label itself.
        View calva = find(refine.findViewById(R.id.refinements_list), "Calva");
        assertNotNull("the Brand section offers Calva", calva);
        ((View) calva.getParent()).performClick();
        refine.findViewById(R.id.apply_button).performClick();
        // Apply finishes the refine screen, and the finishing activity still holds the result code
        // and intent that are read below.
        assertTrue(refine.isFinishing());

        ShadowActivity refineShadow = shadowOf(refine);
        assertEquals(Activity.RESULT_OK, refineShadow.getResultCode());
        // receiveResult is given refine's own intent as the request, so the result reaches the
        // search screen as it would if search had started refine for a result.
        shadowOf(search).receiveResult(refine.getIntent(), refineShadow.getResultCode(), refineShadow.getResultIntent());
        // Waiting for RESULTS alone could pass on the state left from the first search, so the
        // adapter count differing from 5 is what shows the refined results are in.
        driver.runUntil(activity -> results(search).getUiState() == SearchResultsFragment.SearchState.RESULTS
                && names((GridView) search.findViewById(R.id.list)).size() != 5, 15000);
        // The extra 100 ms of main looper time lets the grid lay out the new cells that
        // shownTitles reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        GridView grid = search.findViewById(R.id.list);
        assertEquals(List.of("Harbor Chelsea Boot", "Willow Ankle Bootie"), names(grid));
        // names reads the adapter and shownTitles reads the laid-out cells; both must agree, so
        // the grid cannot be showing cells left over from the five earlier results.
        assertEquals(List.of("Harbor Chelsea Boot", "Willow Ankle Bootie"), shownTitles(grid));
    }

    @Test
    public void applyingASortReordersTheResults() {
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);
        main.findViewById(R.id.main_shop_button).performClick();
        Activity search = driver.runUntilScreen(ProductInstantSearchActivity.class, 10000);
        EditText field = findEditText(search.findViewById(R.id.search_view));
        field.setText("boot");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        driver.runUntil(activity -> results(search).getUiState() == SearchResultsFragment.SearchState.RESULTS, 15000);

        search.findViewById(R.id.sort_button).performClick();
        Activity refine = driver.runUntilScreen(SearchRefineActivity.class, 10000);
        View highToLow = find(refine.findViewById(R.id.refinements_list), "Price: High to Low");
        assertNotNull("the sort section offers the server's sorts", highToLow);
        ((View) highToLow.getParent()).performClick();
        refine.findViewById(R.id.apply_button).performClick();

        ShadowActivity refineShadow = shadowOf(refine);
        assertEquals(Activity.RESULT_OK, refineShadow.getResultCode());
        shadowOf(search).receiveResult(refine.getIntent(), refineShadow.getResultCode(), refineShadow.getResultIntent());
        // The five boot matches in descending price order, as this test expects the backend to
        // return them.
        List<String> byPriceDown = List.of("Harbor Chelsea Boot", "Willow Ankle Bootie", "Ridge Hiking Boot",
                "Meadow Rain Wellington", "Wool Boot Socks");
        // The wait ends only on this exact order, so an intermediate order cannot satisfy it.
        driver.runUntil(activity -> results(search).getUiState() == SearchResultsFragment.SearchState.RESULTS
                && names((GridView) search.findViewById(R.id.list)).equals(byPriceDown), 15000);
        assertEquals(byPriceDown, names((GridView) search.findViewById(R.id.list)));
    }

    @Test
    public void theRefinedResultsAreShownAgainWhenTheScreenIsRecreated() {
        AppDriver driver = new AppDriver();
        // driver.search is given the main screen, the query and Harbor Chelsea Boot, a name the
        // results are expected to include.
        Activity search = driver.search(driver.launchToMain(backend), "boot", "Harbor Chelsea Boot");
        search.findViewById(R.id.filter_button).performClick();
        Activity refine = driver.runUntilScreen(SearchRefineActivity.class, 10000);
        ((View) find(refine.findViewById(R.id.refinements_list), "Calva").getParent()).performClick();
        refine.findViewById(R.id.apply_button).performClick();
        shadowOf(search).receiveResult(refine.getIntent(), shadowOf(refine).getResultCode(), shadowOf(refine).getResultIntent());
        // Only the count is waited on here; two is the size of the Calva result checked in the
        // first test.
        driver.runUntil(activity -> names((GridView) search.findViewById(R.id.list)).size() == 2, 15000);

        // The system recreates the screen, on a rotation say; the app tracks the resumed one.
        search.recreate();
        // recreate yields a new activity instance, so the wait asks the application for its
        // current activity and requires it to be a search screen other than search.
        driver.runUntil(activity -> CalvaFenApplication.getInstance().getCurrentActivity() instanceof ProductInstantSearchActivity
                && CalvaFenApplication.getInstance().getCurrentActivity() != search, 10000);
        Activity again = CalvaFenApplication.getInstance().getCurrentActivity();
        driver.runUntil(activity -> results(again).getUiState() == SearchResultsFragment.SearchState.RESULTS, 15000);
        // The new instance must show the refined results and also list Calva among the active
        // refinements.
        assertEquals(List.of("Harbor Chelsea Boot", "Willow Ankle Bootie"), names((GridView) again.findViewById(R.id.list)));
        assertNotNull(find(again.findViewById(R.id.active_refinements_list), "Calva"));
    }

    /**
     * Casts to ProductInstantSearchActivity, so it must only be given the search screen, and reads
     * the fragment held in search_results_container.
     */
    private static SearchResultsFragment results(Activity activity) {
        return (SearchResultsFragment) ((ProductInstantSearchActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.search_results_container);
    }

    /**
     * Reads every product the adapter holds, whether or not its cell is laid out.
     */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((Product2) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /**
     * Reads only the cells the grid has laid out; each cell must contain a product_title TextView.
     */
    private static List<String> shownTitles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.product_title)).getText().toString());
        }
        return titles;
    }

    /**
     * contentEquals compares the label's CharSequence character by character, so a styled label
     * still matches its plain text.
     */
    private static View find(View view, String text) {
        return AppDriver.find(view, candidate -> candidate instanceof TextView && text.contentEquals(((TextView) candidate).getText()));
    }

    /**
     * Returns the first EditText under view, which is the search view's text field.
     */
    private static EditText findEditText(View view) {
        return (EditText) AppDriver.find(view, candidate -> candidate instanceof EditText);
    }
}
