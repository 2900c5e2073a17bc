package com.calvafen.mobile.consumer.ui.store;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finding a store: from the main screen's Stores button, the locator lists the stores near the
 * default location, and searching a city lists that city's stores.
 */
@RunWith(RobolectricTestRunner.class)
public class FindAStoreTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void searchingACityListsExactlyThatCitysStores() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);

        main.findViewById(R.id.main_stores_button).performClick();
        Activity stores = driver.runUntilScreen(StoresActivity.class, 30000);

        // Without a location permission the locator lists the stores around the default location,
        // nearest first: all eight stores of the data, Boston's first, after the store chosen at
        // the start (Newbury Street) as "your store".
        driver.runUntil(activity -> storeNames(activity).size() == 9, 30000);
        assertEquals("Newbury Street", storeNames(stores).get(0));
        assertEquals(List.of("Newbury Street", "Seaport"), storeNames(stores).subList(1, 3).stream().sorted().toList());
        // A store's events show on its own row only.
        assertEquals("Trunk show every Saturday in May", events(stores, "Newbury Street"));
        assertEquals("", events(stores, "Seaport"));

        // The locator owns the action bar: its search field is there, the embedded one is hidden.
        EditText query = findEditText(shownSearchView(stores.getWindow().getDecorView()));
        query.setText("New York");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        driver.runUntil(activity -> storeNames(activity).size() == 3, 30000);
        List<String> names = new ArrayList<>(storeNames(stores).subList(1, 3));
        Collections.sort(names);
        assertEquals(List.of("Fifth Avenue", "SoHo"), names);
        // The rows are the first list's, bound again: SoHo, without events, shows none.
        assertEquals("Trunk show every Saturday", events(stores, "Fifth Avenue"));
        assertEquals("", events(stores, "SoHo"));
    }

    /** The events text shown on the store's row, "" when none is shown. */
    private static String events(Activity activity, String name) {
        TextView events = AppDriver.storeRow(activity, name).findViewById(R.id.store_events);
        return events.isShown() ? events.getText().toString() : "";
    }

    /** The names in the store rows the list shows. */
    private static List<String> storeNames(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.store_list);
        List<String> names = new ArrayList<>();
        if (list == null) {
            return names;
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static View shownSearchView(View view) {
        return AppDriver.find(view, candidate -> candidate.getId() == R.id.search && candidate.isShown());
    }

    private static EditText findEditText(View view) {
        return (EditText) AppDriver.find(view, candidate -> candidate instanceof EditText);
    }
}
