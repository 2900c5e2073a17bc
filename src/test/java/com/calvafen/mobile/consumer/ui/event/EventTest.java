package com.calvafen.mobile.consumer.ui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;

import androidx.fragment.app.Fragment;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The home layout's event cell opens the event; a signed-in customer answers the invitation
 * on the stand-in and gets the entry code with its barcode; the date goes to the calendar and the
 * place to a map.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void anRsvpGivesTheEntryCodeAndTheEventGoesToCalendarAndMap() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);
        driver.signIn(main, "ada@example.com", "correct-horse");

        AppDriver.tap(main.findViewById(R.id.main_home_layout), "Winter trunk show");
        // Matching on the address waits until the event's details have loaded, not only until the
        // screen opens.
        Activity event = driver.runUntil(activity -> activity instanceof EventDetailActivity
                && AppDriver.texts(activity.getWindow().getDecorView()).contains("220 Newbury St, Boston, MA 02116"), 30000);
        List<String> texts = AppDriver.texts(event.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Winter trunk show",
                "Meet our shoemakers and try the new season first.")));

        event.findViewById(R.id.event_detail_rsvp).performClick();
        // The barcode dialog is a child of the detail fragment, so it is looked up through that
        // fragment's child manager and not the activity's manager.
        Fragment details = ((EventDetailActivity) event).getSupportFragmentManager().findFragmentById(R.id.event_detail_container);
        driver.runUntil(activity -> details.getChildFragmentManager().findFragmentByTag("event_barcode") != null, 30000);
        EventBarcodeDialogFragment dialog = (EventBarcodeDialogFragment)
                details.getChildFragmentManager().findFragmentByTag("event_barcode");
        // Waits until the dialog's view exists and its image is visible before its texts are read.
        driver.runUntil(activity -> dialog.getView() != null
                && dialog.getView().findViewById(R.id.event_dialog_detail_image).isShown(), 30000);
        assertTrue(AppDriver.texts(dialog.getView()).contains("Winter trunk show"));

        event.findViewById(R.id.event_detail_date_text).performClick();
        // getNextStartedActivity removes the intent from the queue, so the intent read after the
        // location click is the map intent.
        Intent calendar = shadowOf(event).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        // The begin time is read in epoch milliseconds, with 0 as the fallback when the extra is
        // missing.
        assertEquals(1800118800000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        event.findViewById(R.id.event_detail_location_text).performClick();
        Intent map = shadowOf(event).getNextStartedActivity();
        // The address is percent-encoded in the query, with each space as %20 and the comma as
        // %2C.
        assertEquals("geo:0,0?q=220%20Newbury%20St%2C%20Boston%2C%20MA%2002116", map.getDataString());
    }
}
