package com.calvafen.mobile.consumer.ui.messageInbox;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.search.ProductInstantSearchActivity;
import com.calvafen.mobile.consumer.util.DeviceInfo;
import com.calvafen.stubserver.BackendStandIn;
import com.calvafen.stubserver.NotificationRoutes;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The message inbox, from the main screen's Inbox menu row: the device's messages, one opened
 * (read on the stand-in, its link followed), and deleted down to the empty inbox.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageInboxTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void theInboxListsOpensAndDeletesTheDevicesMessages() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);
        NotificationRoutes stored = backend.area(NotificationRoutes.class);
        // Statuses are keyed by installation id, so the app's own id is used for the lookups.
        String device = DeviceInfo.getInstallationId();

        AppDriver.tapMenuRow(main, "Inbox");
        // Waits for two titles, so both messages have loaded before the order is checked.
        Activity inbox = driver.runUntil(activity -> activity instanceof MessageInboxActivity
                && titles(activity).size() == 2, 30000);
        // Newest first.
        assertEquals(List.of("New boots are in", "Welcome to CalvaFen"), titles(inbox));

        ListView list = inbox.findViewById(R.id.message_inbox_list);
        // Position 0 is the newest message, clicked through the list's item-click path.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = driver.runUntilScreen(MessageDetailActivity.class, 30000);
        assertEquals("Our winter boots have arrived.",
                ((TextView) detail.findViewById(R.id.message_detail_text)).getText().toString());
        // M101 is the newest message: it is the one found DELETED after row 0 is removed.
        driver.runUntil(activity -> stored.statusOf(device, "M101").equals("READ"), 30000);

        // Its link button follows the message's link: a search for boots.
        detail.findViewById(R.id.message_detail_open).performClick();
        Activity search = driver.runUntilScreen(ProductInstantSearchActivity.class, 30000);
        assertEquals("boot", ((SearchView) search.findViewById(R.id.search_view)).getQuery().toString());

        // After a delete the remaining row moves up to position 0, so both deletes use 0.
        delete(driver, inbox, 0);
        driver.runUntil(activity -> titles(inbox).equals(List.of("Welcome to CalvaFen")), 30000);
        assertEquals("DELETED", stored.statusOf(device, "M101"));
        delete(driver, inbox, 0);
        // Deleting the last message replaces the list with the empty view.
        driver.runUntil(activity -> inbox.findViewById(R.id.message_inbox_empty).isShown(), 30000);
        assertEquals("You have no messages.",
                ((TextView) inbox.findViewById(R.id.message_inbox_empty)).getText().toString());
        assertEquals("DELETED", stored.statusOf(device, "M100"));
    }

    /** Long-presses the row and confirms the delete. */
    private static void delete(AppDriver driver, Activity inbox, int position) {
        ListView list = inbox.findViewById(R.id.message_inbox_list);
        // Calls the long-click listener directly with the row's view and position, passing the
        // position as the id as well.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        // The confirmation the long press opens is the latest AlertDialog, and its positive button
        // confirms the delete.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static List<String> titles(Activity inbox) {
        ListView list = inbox.findViewById(R.id.message_inbox_list);
        List<String> titles = new ArrayList<>();
        // Returns no titles while the list is absent, so a wait on the count just keeps polling.
        if (list == null) {
            return titles;
        }
        // A ListView creates row views only when it is laid out, so the list is measured and laid
        // out at 1080 by 4000 pixels before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.message_inbox_row_title)).getText().toString());
        }
        return titles;
    }
}
