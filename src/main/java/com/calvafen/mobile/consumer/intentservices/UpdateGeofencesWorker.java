package com.calvafen.mobile.consumer.intentservices;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.toolbox.RequestFuture;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.broadcastreceivers.GeofenceTransitionBroadcastReceiver;
import com.calvafen.mobile.consumer.models.GeofenceRegion;
import com.calvafen.mobile.consumer.login.GeofenceManager;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Fetches geofence regions near the device, saves them, and registers them with one extra refresh
 * fence. The add result is awaited and then passed to onResult.
 */
public class UpdateGeofencesWorker extends Worker implements ResultCallback {

    public static boolean updateInProgress;
    // How long requestLocation waits for a fix before the work retries later.
    private static final long LOCATION_TIMEOUT_SECONDS = 30;
    private GoogleApiClient googleApiClient;

    public UpdateGeofencesWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {


        // A missing permission fails outright instead of retrying, since no retry can succeed
        // until it is granted.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return Result.failure();
        }

        if (!MobileConfigManager.getInstance().isGeofencingEnabled()) { // remote kill-switch
            GeofenceManager.log(getApplicationContext(), "Skipping geofence register because mobile config says to");
            return Result.success();
        }

        GeofenceManager.log(getApplicationContext(), "Got geofence update intent: ");
        googleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addApi(LocationServices.API)
                .build();

        // Blocking is acceptable because doWork runs off the main thread. Every exit after this
        // point disconnects the client.
        ConnectionResult connectionResult = googleApiClient.blockingConnect();
        if (!connectionResult.isSuccess()) {
            googleApiClient.disconnect();
            GeofenceManager.log(getApplicationContext(), "Google API Client connection failed");
            return Result.failure();
        }

        GeofenceManager.log(getApplicationContext(), "Google API Client connection successful");

        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (lastLocation != null) {
            GeofenceManager.log(getApplicationContext(), "Found last location");
        } else {
            // Cleared before asking for a fresh fix. It is set again only after regions are saved.
            CalvaFenApplication.getInstance().lastGeofenceLocation = "";
            lastLocation = requestLocation();
        }

        // Neither a cached nor a fresh location is available, so the work retries later.
        if (lastLocation == null) {
            GeofenceManager.log(getApplicationContext(), "location is null");

            googleApiClient.disconnect();
            return Result.retry();
        }

        Location location = lastLocation;
        RequestFuture<List<GeofenceRegion>> future = RequestFuture.newFuture();
        GeofenceManager.fetchGeofences(location, future, new ApiCallback());

        try {
            List<GeofenceRegion> list = future.get();
            // An empty result saves and registers nothing and still counts as success.
            if (list == null || list.isEmpty()) {
                GeofenceManager.log(getApplicationContext(), "No Geofences found");
                googleApiClient.disconnect();
                return Result.success();
            }

            // Regions are saved before registration, so they are stored even if addGeofences later
            // reports failure.
            GeofenceManager.saveGeofences(location.getLatitude(), location.getLongitude(), list);
            CalvaFenApplication.getInstance().lastGeofenceLocation = location.getLatitude() + "," + location.getLongitude();

            try {
                com.google.android.gms.common.api.Status addStatus = LocationServices.GeofencingApi.addGeofences(
                        googleApiClient,
                        buildGeofencingRequest(createGeofences(list, location)),
                        createGeofencePendingIntent()
                ).await();
                // Blocks until the add completes, so the client stays connected until then.
                onResult(addStatus);
            } catch (SecurityException securityException) {
                // The location permission is checked at the start
                GeofenceManager.log(getApplicationContext(), "Error");
            }
        } catch (InterruptedException | ExecutionException e) {
            googleApiClient.disconnect();
            return Result.retry();
        }

        GeofenceManager.log(getApplicationContext(), "Updating Geofences success");
        googleApiClient.disconnect();

        return Result.success();
    }

    private static GeofencingRequest buildGeofencingRequest(List<Geofence> geofenceList) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        // The INITIAL_TRIGGER_ENTER flag indicates that geofencing service should trigger a
        // GEOFENCE_TRANSITION_ENTER notification when the geofence is added and if the device
        // is already inside that geofence.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

        // Add the geofences to be monitored by geofencing service.
        builder.addGeofences(geofenceList);

        return builder.build();
    }

    public List<Geofence> createGeofences(List<GeofenceRegion> list, Location location) {
        List<Geofence> fenceList = new ArrayList<>();
        CalvaFenApplication.getInstance().registeredFencesLog = "Registered Fences\n";

        for (GeofenceRegion gr : list) {
            float radius = gr.getRadius();
            // Radii below 250 m are raised to 250 m, and the clamped value is written back to the
            // region. For example, 100 becomes 250 and 400 stays 400.
            if (radius < 250)
                radius = 250;
            gr.setRadius(radius);

            Geofence fence = new Geofence.Builder()
                    .setRequestId(gr.getId())
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .setCircularRegion(gr.getLatitude(), gr.getLongitude(), radius)
                    .setExpirationDuration(-1) // unlimited
                    .build();

            fenceList.add(fence);
            CalvaFenApplication.getInstance().registeredFencesLog += gr.getDescription() + "\n";
        }

        // create a fence against the current location
        // so when the user moves outside this fence, the current regions can be discarded
        // and new values loaded
        if (fenceList.size() > 0) {
            // The refresh fence radius comes from the last region in the list. For example,
            // getDistanceKm 1.2 gives 1200 m.
            GeofenceRegion gr = list.get(list.size() - 1);

            // A fixed request ID means each registration replaces the previous refresh fence
            // instead of adding another.
            Geofence fence = new Geofence.Builder()
                    .setRequestId("updateRegionGeofenceId")
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                    .setCircularRegion(location.getLatitude(), location.getLongitude(), (float) gr.getDistanceKm() * 1000) // convert km to meters
                    .setExpirationDuration(-1) // unlimited
                    .build();
            fenceList.add(fence);
        }
        return fenceList;
    }

    private PendingIntent createGeofencePendingIntent() {
        Intent intent = new Intent(getApplicationContext(), GeofenceTransitionBroadcastReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every run, so
        // all fences report to one receiver.
        return PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Requests one fresh location and blocks until the first update arrives, or for at most
     * LOCATION_TIMEOUT_SECONDS. Updates are delivered on the main looper, so calling this on the
     * main thread would never release the latch.
     */
    private Location requestLocation() {

            final Location[] locationHolder = {null};
            try {
                // Intervals are in milliseconds: 10 s preferred, 1 s fastest.
                LocationRequest r = new LocationRequest()
                        .setInterval(10 * 1000)
                        .setFastestInterval(1000)
                        .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                final CountDownLatch latch = new CountDownLatch(1);
                final LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        GeofenceManager.log(getApplicationContext(), "requestLocationUpdates callback called");
                        locationHolder[0] = location;
                        latch.countDown();
                        // Removed after the first fix, since only one
                        // location is wanted.
                        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
                    }
                };

                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                LocationServices.FusedLocationApi.requestLocationUpdates(
                                        googleApiClient,
                                        r,
                                        listener,
                                        Looper.getMainLooper());
                            }
                        }).start();

                GeofenceManager.log(getApplicationContext(), "createLocationRequest called");
                // Waits until a location arrives, the thread is interrupted or the time is up; with
                // no fix the updates are removed and null is returned.
                if (!latch.await(LOCATION_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, listener);
                }
            } catch (InterruptedException | SecurityException e) {
                GeofenceManager.log(getApplicationContext(), "createLocationRequest::failed");
            }

            // Null when no fix came in time, when interrupted or when location access throws
            // SecurityException.
            return locationHolder[0];
    }

    @Override
    public void onResult(com.google.android.gms.common.api.Result result) {
        // Only logs the outcome. A failed registration does not change the work result.
        if (result.getStatus().isSuccess()) {
            GeofenceManager.log(getApplicationContext(), "Saving Geofence");
        } else {
            GeofenceManager.log(getApplicationContext(), "Registering geofence failed: " + result.getStatus().getStatusMessage() +
                    " : " + result.getStatus().getStatusCode());
        }
    }
}
