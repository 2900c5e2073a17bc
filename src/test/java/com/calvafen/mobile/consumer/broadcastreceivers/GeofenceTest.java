package com.calvafen.mobile.consumer.broadcastreceivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.intentservices.UpdateGeofencesWorker;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Geofences around the stores: registered once the app has started on a device that lets it use
 * its location, and a fence's notification shown when the device enters it.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {

    private BackendStandIn backend;
    private AppDriver driver;

    @Before
    public void startOnNewburyStreet() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        System.setProperty("calvafen.api.baseUrl", "http://localhost:" + backend.getPort() + "/");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The device knows where it is: a few steps from the Newbury Street store.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(42.3499);
        here.setLongitude(-71.0826);
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);

        // WorkManager's part: one for this run of the app, with the app's configuration.
        Configuration configuration = ((Configuration.Provider) app).getWorkManagerConfiguration();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));

        driver = new AppDriver();
        driver.launch();
        driver.runUntilScreen(MainActivity.class, 30000);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theStoresNearTheDeviceAreRegisteredAsFences() {
        // The start enqueued the update; WorkManager runs it.
        driver.runUntil(activity -> fenceIds().contains("updateRegionGeofenceId"), 30000);

        List<Geofence> fences = LocationServices.getRegisteredGeofences();
        // Every store, nearest first, then the fence around the device that brings new ones.
        assertEquals(9, fences.size());
        assertEquals("store-boston-newbury", fences.get(0).getRequestId());
        // The stand-in's 150 m radius is raised to the app's least, 250 m.
        assertEquals(250f, fences.get(0).getRadius(), 0f);
        assertEquals("42.3499,-71.0826", CalvaFenApplication.getInstance().lastGeofenceLocation);
    }

    @Test
    public void enteringAStoresFenceShowsItsNotification() throws Exception {
        driver.runUntil(activity -> fenceIds().contains("store-boston-newbury"), 30000);

        // The device enters the fence: the system sends the fence's intent with the transition.
        ArrayList<String> entered = new ArrayList<>(List.of("store-boston-newbury"));
        LocationServices.getTransitionIntent("store-boston-newbury").send(RuntimeEnvironment.getApplication(), 0,
                new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
                        .putStringArrayListExtra(GeofencingEvent.EXTRA_GEOFENCE_IDS, entered));

        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        driver.runUntil(activity -> shadowOf(notifications).getAllNotifications().size() == 1, 30000);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("You're near Newbury Street", shadowOf(shown).getContentTitle().toString());
        assertEquals("Drop in: the Newbury Street store is around the corner.", shadowOf(shown).getContentText().toString());
    }

    @Test
    public void withNoFixTheUpdateGivesUpAndStopsListening() throws Exception {
        driver.runUntil(activity -> fenceIds().contains("updateRegionGeofenceId"), 30000);
        // The device's location is turned off, then it leaves the refresh fence.
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setLocationEnabled(false);
        LocationServices.getTransitionIntent("updateRegionGeofenceId").send(app, 0,
                new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_EXIT)
                        .putStringArrayListExtra(GeofencingEvent.EXTRA_GEOFENCE_IDS, new ArrayList<>(List.of("updateRegionGeofenceId"))));

        // The update waits for a fix that never comes, then is put back for a later try.
        driver.runUntil(activity -> retried(app), 60000);
        assertEquals(0, shadowOf(locationManager).getLocationUpdateListeners().size());
    }

    private static boolean retried(Application app) {
        try {
            for (WorkInfo work : WorkManager.getInstance(app).getWorkInfosByTag(UpdateGeofencesWorker.class.getName()).get()) {
                if (work.getState() == WorkInfo.State.ENQUEUED && work.getRunAttemptCount() > 0) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> fenceIds() {
        List<String> ids = new ArrayList<>();
        for (Geofence fence : LocationServices.getRegisteredGeofences()) {
            ids.add(fence.getRequestId());
        }
        return ids;
    }
}
