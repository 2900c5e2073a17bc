/*
 * Reads a geofence id from the work input, fetches that geofence's push notification from the
 * server and shows it if one exists. The fetch fills a RequestFuture whose get() blocks this
 * worker thread until the request completes. The extra ApiCallback only logs failures and errors.
 * A missing or empty id ends the work at once with success, and an interrupted or failed wait
 * returns retry so WorkManager runs the work again later.
 */
package com.calvafen.mobile.consumer.intentservices;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.toolbox.RequestFuture;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.models.PushNotification;
import com.calvafen.mobile.consumer.login.GeofenceHelper;
import com.calvafen.mobile.consumer.login.GeofenceManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;

import java.util.concurrent.ExecutionException;

public class GeofenceShowNotificationWorker extends Worker {

    /**
     * Input data key under which whoever enqueues this worker must put the geofence id.
     */
    public static String geofenceIdKey = "KEY_GEO_ID";

    public GeofenceShowNotificationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {

        Data inputData = getInputData();
        String geofenceId = inputData.getString(geofenceIdKey);

        // A null or empty id leaves nothing to fetch, so this returns success to stop WorkManager
        // from retrying.
        if(TextUtils.isEmpty(geofenceId)) {
            return Result.success();
        }

        RequestFuture<Optional<PushNotification>> future = RequestFuture.newFuture();
        GeofenceManager.fetchGeofenceNotification(geofenceId, future, new ApiCallback() {
            @Override
            public void onFailure(ApiError apiError) {
                GeofenceManager.log(CalvaFenApplication.getInstance().getApplicationContext(), "Geofence <" + geofenceId + ">does not have notification");
            }

            @Override
            public void onError(ApiError apiError) {
                GeofenceManager.log(CalvaFenApplication.getInstance().getApplicationContext(), "Geofence <" + geofenceId + ">does not have notification");
            }
        });

        try {
            // Blocks until the request completes; an absent Optional means the server gave no
            // notification for this geofence.
            Optional<PushNotification> list = future.get();
            if (list.isPresent()) {
                GeofenceManager.log(CalvaFenApplication.getInstance().getApplicationContext(), "Geofence <" + geofenceId + "> has notification");
                GeofenceHelper.showNotification(list.get());
            } else {
                GeofenceManager.log(CalvaFenApplication.getInstance().getApplicationContext(), "Geofence <" + geofenceId + ">does not have notification");
            }
        } catch (InterruptedException | ExecutionException e) {
            // Retry asks WorkManager to reschedule, so the same id is fetched again on a later
            // run.
            return Result.retry();
        }

        return Result.success();
    }
}
