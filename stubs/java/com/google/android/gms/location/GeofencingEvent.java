/*
 * Stand-in for play-services-location's GeofencingEvent: see LocationServices. A transition
 * intent carries the transition under EXTRA_TRANSITION and the request ids of the fences crossed
 * under EXTRA_GEOFENCE_IDS (or an error code under EXTRA_ERROR_CODE); the fences are the ones
 * registered with those ids.
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    public static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    public static final String EXTRA_GEOFENCE_IDS = "com.google.android.location.intent.extra.geofence_list";
    public static final String EXTRA_ERROR_CODE = "gms_error_code";

    private final int errorCode;
    private final int transition;
    private final List<Geofence> triggering;

    private GeofencingEvent(int errorCode, int transition, List<Geofence> triggering) {
        this.errorCode = errorCode;
        this.transition = transition;
        this.triggering = triggering;
    }

    /**
     * Null for an intent that is not a geofence transition.
     */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
        int transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
        ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_GEOFENCE_IDS);
        if (errorCode == -1 && (transition == -1 || ids == null)) {
            return null;
        }
        List<Geofence> triggering = null;
        if (ids != null) {
            triggering = new ArrayList<>();
            for (Geofence geofence : LocationServices.getRegisteredGeofences()) {
                if (ids.contains(geofence.getRequestId())) {
                    triggering.add(geofence);
                }
            }
        }
        return new GeofencingEvent(errorCode, transition, triggering);
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggering;
    }
}
