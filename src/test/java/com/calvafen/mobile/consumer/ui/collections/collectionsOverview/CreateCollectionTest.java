package com.calvafen.mobile.consumer.ui.collections.collectionsOverview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A signed-in shopper opens the collections overview, creates a collection by name and finds
 * it in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateCollectionTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void aNewCollectionIsListedInTheOverview() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);
        signIn(driver, main, "ada@example.com", "correct-horse");

        AppDriver.tap(AppDriver.openDrawer(main), "Collections");
        // Waits until the overview shows its empty view, so the zero-row assertion runs against
        // the empty state and not a screen still being built.
        Activity overview = driver.runUntil(activity -> activity instanceof CollectionOverviewActivity
                && activity.findViewById(R.id.collections_overview_empty) != null
                && activity.findViewById(R.id.collections_overview_empty).isShown(), 30000);
        assertEquals(0, list(overview).getChildCount());

        overview.findViewById(R.id.collections_overview_create).performClick();
        // The create button opens a dialog. Waiting until it is showing ensures its views exist
        // before they are looked up.
        driver.runUntil(activity -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 30000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.collections_dialog_edittext)).setText("Summer");
        dialog.findViewById(R.id.collections_dialog_cta).performClick();

        // The list changes only after the create request completes, so the test waits for one row
        // instead of asserting straight away.
        driver.runUntil(activity -> list(overview).getChildCount() == 1, 30000);
        TextView name = list(overview).getChildAt(0).findViewById(R.id.collection_name);
        assertEquals("Summer", name.getText().toString());
        assertTrue(!overview.findViewById(R.id.collections_overview_empty).isShown());
    }

    private static RecyclerView list(Activity overview) {
        // Looks the list up on each call, which the wait lambdas rely on.
        return overview.findViewById(R.id.collections_overview_list);
    }

    private static void signIn(AppDriver driver, Activity main, String email, String password) {
        driver.signIn(main, email, password);
        // Asserting the session here reports a failed sign-in at this point, not later as a
        // missing overview.
        assertTrue(SessionManager.isLoggedIn());
    }
}
