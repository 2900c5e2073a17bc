package com.calvafen.mobile.consumer.login;

import android.content.Context;
import android.location.Location;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.models.ChannelType;
import com.calvafen.mobile.consumer.models.GeofenceRegion;
import com.calvafen.mobile.consumer.models.PushNotification;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.NotificationModel;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend side of geofencing: the store regions near a location, the notification of a region,
 * and the regions registered last. The fetches complete a RequestFuture so background workers can
 * wait for them: a server error completes it with an empty result, a transport failure with an
 * error (the worker then retries).
 */
public final class GeofenceManager {

    private static final Logger logger = new Logger(GeofenceManager.class);

    static final String GEOFENCES_PATH = "v1/geofences";
    static final String GEOFENCE_NOTIFICATION_PATH = "v1/geofence/%s/notification";

    static final String KEY_SAVED_GEOFENCES = "saved_geofences";
    static final String KEY_SAVED_GEOFENCES_LOCATION = "saved_geofences_location";

    private GeofenceManager() {
    }

    /**
     * The geofence log: what the workers and the transition receiver did.
     */
    public static void log(Context context, String message) {
        logger.debug("[geofence] " + message);
    }

    /**
     * The store regions around the location, nearest first.
     */
    public static void fetchGeofences(Location location, final RequestFuture<List<GeofenceRegion>> future,
                                      final ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("latitude", Double.toString(location.getLatitude()));
        params.put("longitude", Double.toString(location.getLongitude()));
        params.put("merchantId", CalvaFenApplication.getInstance().merchantId);

        ApiClient.get(GEOFENCES_PATH, params, GEOFENCES_PATH,
                response -> future.onResponse(response.geofences != null
                        ? response.geofences : new ArrayList<GeofenceRegion>()),
                new FutureCallback(callback) {
                    @Override
                    void onServerError() {
                        future.onResponse(new ArrayList<GeofenceRegion>());
                    }

                    @Override
                    void onTransportFailure(ApiError error) {
                        future.onErrorResponse(new VolleyError(String.valueOf(error)));
                    }
                },
                GeofenceListResponse.class, false, SessionManager.getAuthToken());
    }

    /**
     * The notification to show on entering the region; absent when it has none (or none that can
     * be shown).
     */
    public static void fetchGeofenceNotification(String geofenceId,
                                                 final RequestFuture<Optional<PushNotification>> future,
                                                 final ApiCallback callback) {
        String path = String.format(GEOFENCE_NOTIFICATION_PATH, geofenceId);
        ApiClient.get(path, null, path,
                model -> future.onResponse(model != null && model.isValid()
                        ? Optional.of(new PushNotification(ChannelType.GEOFENCE, model))
                        : Optional.<PushNotification>absent()),
                new FutureCallback(callback) {
                    @Override
                    void onServerError() {
                        future.onResponse(Optional.<PushNotification>absent());
                    }

                    @Override
                    void onTransportFailure(ApiError error) {
                        future.onErrorResponse(new VolleyError(String.valueOf(error)));
                    }
                },
                NotificationModel.class, false, SessionManager.getAuthToken());
    }

    /**
     * Keeps the registered regions and the location they were fetched for, replacing the ones
     * kept before.
     */
    public static void saveGeofences(double latitude, double longitude, List<GeofenceRegion> regions) {
        CalvaFenApplication.getPreferences().edit()
                .putString(KEY_SAVED_GEOFENCES, new Gson().toJson(regions))
                .putString(KEY_SAVED_GEOFENCES_LOCATION, latitude + "," + longitude)
                .apply();
    }

    /**
     * Reply of the region search.
     */
    static class GeofenceListResponse {
        @SerializedName("geofences")
        List<GeofenceRegion> geofences;
    }

    /**
     * Tells the caller's callback first, then completes the future.
     */
    private abstract static class FutureCallback extends ApiCallback {
        private final ApiCallback callback;

        FutureCallback(ApiCallback callback) {
            this.callback = callback;
        }

        abstract void onServerError();

        abstract void onTransportFailure(ApiError error);

        @Override
        public void onError(ApiError error) {
            if (callback != null) {
                callback.onError(error);
            }
            onServerError();
        }

        @Override
        public void onFailure(ApiError error) {
            if (callback != null) {
                callback.onFailure(error);
            }
            onTransportFailure(error);
        }
    }
}
