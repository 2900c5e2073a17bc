package com.calvafen.mobile.consumer.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.start.Shopper;
import com.calvafen.mobile.consumer.views.CarouselProductView;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.calvafen.mobile.consumer.ui.search.ProductInstantSearchActivity;
import com.calvafen.mobile.consumer.ui.search.SearchResultsFragment;
import com.calvafen.mobile.consumer.ui.store.StoresActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The config's layouts as pages: the home layout on the main screen, its tap targets, and the
 * empty-state layout of a search without results.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLayoutTest {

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
    public void homeShowsTheConfigCellsAndTheirTapsOpenTheirScreens() {
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);

        ViewGroup home = main.findViewById(R.id.main_home_layout);
        assertEquals(18, home.getChildCount());
        // The product carousel's tiles come when its products have loaded (ProductCarouselTest).
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < home.getChildCount(); i++) {
            // Cells holding a CarouselProductView are skipped because their tiles arrive later,
            // which would make the collected text depend on timing.
            if (Shopper.find(home.getChildAt(i), CarouselProductView.class) == null) {
                texts.addAll(AppDriver.texts(home.getChildAt(i)));
            }
        }
        // Texts appear in cell order; the trailing "0" comes from the last cell, the loyalty
        // progress bar, in a test where no one has signed in.
        assertEquals(List.of("New Season\nFresh styles are in", "Our picks for the office", "Free shipping on every order over $50",
                "Shipping and returns", "About our leather", "FIND A STORE", "Winter boots 20% off",
                "$15 off your first order", "Save the winter offer for later", "Winter trunk show", "0"), texts);
        // The last cell, the loyalty progress bar, is tall enough to show the bar.
        View cell = home.getChildAt(home.getChildCount() - 1);
        View bar = cell.findViewById(R.id.loyalty_progressbar);
        int[] cellAt = new int[2];
        int[] barAt = new int[2];
        cell.getLocationInWindow(cellAt);
        bar.getLocationInWindow(barAt);
        // Window coordinates compare the bottoms: a cell at y=1000 with height 120 and a bar at
        // y=1050 with height 40 gives 1090 <= 1120, which passes.
        assertTrue(bar.getHeight() > 0 && barAt[1] + bar.getHeight() <= cellAt[1] + cell.getHeight());

        // The product cell opens that product's page.
        withDescription(home, "Bennett Oxford").performClick();
        driver.runUntilScreen(ProductDetailActivity.class, 10000);

        // The split cell's image links to the store locator.
        driver.runUntil(activity -> true, 100);
        // The tap goes to the main screen's home layout, whose views are still reachable after the
        // product page opened over it.
        withDescription(home, "Our stores").performClick();
        driver.runUntilScreen(StoresActivity.class, 10000);
    }

    @Test
    public void aSearchWithoutResultsShowsTheEmptyStateLayout() {
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);
        main.findViewById(R.id.main_shop_button).performClick();
        Activity search = driver.runUntilScreen(ProductInstantSearchActivity.class, 10000);

        // The first EditText inside the search view is the text field.
        EditText field = findEditText(search.findViewById(R.id.search_view));
        field.setText("zebra");
        // Sends the keyboard's search action, as pressing search would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        driver.runUntil(activity -> AppDriver.texts(activity.findViewById(R.id.no_results_layout_fragment_area))
                .contains("Nothing matched your search\nTry another word, or start from our new season."), 15000);
        SearchResultsFragment results = (SearchResultsFragment) ((ProductInstantSearchActivity) search)
                .getSupportFragmentManager().findFragmentById(R.id.search_results_container);
        assertEquals(SearchResultsFragment.SearchState.NO_RESULTS, results.getUiState());
        // The separate no_results_text view stays gone, so the message checked above came from the
        // empty-state layout area.
        assertEquals(View.GONE, search.findViewById(R.id.no_results_text).getVisibility());
    }

    private static View withDescription(View view, String description) {
        // String.valueOf turns a missing description into "null", so views without one simply fail
        // to match instead of throwing.
        return AppDriver.find(view, candidate -> description.contentEquals(String.valueOf(candidate.getContentDescription())));
    }

    private static EditText findEditText(View view) {
        return (EditText) AppDriver.find(view, candidate -> candidate instanceof EditText);
    }
}
