/*
 * Turns geofence transition broadcasts into WorkManager jobs. onReceive reads the event and stops
 * when it is missing, carries an error (logged with its code) or names no triggering fences. It
 * then handles each triggering fence by its request id: leaving the refresh fence queues one
 * UpdateGeofencesWorker run, and entering any other fence queues a GeofenceShowNotificationWorker
 * with that id as input. Other transitions are ignored.
 */
package com.calvafen.mobile.consumer.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.calvafen.mobile.consumer.intentservices.GeofenceShowNotificationWorker;
import com.calvafen.mobile.consumer.intentservices.UpdateGeofencesWorker;
import com.calvafen.mobile.consumer.login.GeofenceManager;

/**
 * Receives the geofence transitions registered by UpdateGeofencesWorker. Entering a store region
 * shows that region's notification (GeofenceShowNotificationWorker); leaving the refresh fence
 * around the location the regions were fetched for fetches and registers new regions
 * (UpdateGeofencesWorker).
 */
public class GeofenceTransitionBroadcastReceiver extends BroadcastReceiver {

    /**
     * Request id of the refresh fence, as UpdateGeofencesWorker registers it.
     */
    static final String UPDATE_REGION_GEOFENCE_ID = "updateRegionGeofenceId";

    @Override
    public void onReceive(Context context, Intent intent) {
        // fromIntent gives null when the intent holds no geofencing event, so there is nothing to
        // read.
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event == null) {
            return;
        }
        if (event.hasError()) {
            GeofenceManager.log(context, "Geofence transition error: " + event.getErrorCode());
            return;
        }
        if (event.getTriggeringGeofences() == null) {
            return;
        }

        // One event carries a single transition type for all its fences, so two store fences
        // entered together each queue their own notification job.
        int transition = event.getGeofenceTransition();
        WorkManager workManager = WorkManager.getInstance(context);
        for (Geofence geofence : event.getTriggeringGeofences()) {
            String id = geofence.getRequestId();
            // The refresh fence is checked first, so entering it never shows a notification.
            if (UPDATE_REGION_GEOFENCE_ID.equals(id)) {
                if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                    GeofenceManager.log(context, "Left the refresh region, updating geofences");
                    // The work is queued rather than done here because onReceive runs on the main
                    // thread under a short time limit.
                    workManager.enqueue(new OneTimeWorkRequest.Builder(UpdateGeofencesWorker.class).build());
                }
            } else if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                GeofenceManager.log(context, "Entered geofence <" + id + ">");
                Data input = new Data.Builder()
                        .putString(GeofenceShowNotificationWorker.geofenceIdKey, id)
                        .build();
                workManager.enqueue(new OneTimeWorkRequest.Builder(GeofenceShowNotificationWorker.class)
                        .setInputData(input)
                        .build());
            }
        }
    }
}
