package com.calvafen.mobile.consumer.login;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.intentservices.UpdateGeofencesWorker;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.models.PushNotification;
import com.calvafen.mobile.consumer.notifications.OpenedNotificationHandler;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.NotificationModel;
import com.calvafen.mobile.consumer.ui.waitformobileconfig.WaitForMobileConfigActivity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Device-side state of geofence and push notifications: whether geofencing can run, which
 * notifications were already shown, and the notification tap that opened the app.
 */
public final class GeofenceHelper {
    /**
     * Preference holding "type:id" for every notification shown so far.
     */
    static final String KEY_SHOWN_NOTIFICATIONS = "shown_notifications";

    static final String UPDATE_WORK = "update_geofences";

    private GeofenceHelper() {
    }

    /**
     * Geofences need the fine location permission; without it the app cannot register any.
     */
    public static boolean isEnabled() {
        Context context = CalvaFenApplication.getInstance().getApplicationContext();
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Geofencing runs when the mobile config turns it on and the device allows it.
     */
    public static boolean isGeofencingEnabled() {
        return MobileConfigManager.getInstance().getConfig().hasGeofencing();
    }

    public static boolean wasNotificationShown(String type, String id) {
        Set<String> shown = CalvaFenApplication.getPreferences()
                .getStringSet(KEY_SHOWN_NOTIFICATIONS, Collections.<String>emptySet());
        return shown.contains(type + ":" + id);
    }

    /**
     * Posts the notification on the channel of its ChannelType and records it as shown. Tapping it
     * starts the app with a VIEW of the notification's deep link; the intent carries the extras that
     * OpenedNotificationHandler reads to cancel and acknowledge it.
     */
    public static void showNotification(PushNotification notification) {
        CalvaFenApplication app = CalvaFenApplication.getInstance();
        NotificationModel model = notification.getModel();
        String key = notification.getType() + ":" + notification.getId();
        int notificationId = key.hashCode();

        Bundle data = new Bundle();
        data.putString("VariantID", model.getVariantId());
        Intent intent = new Intent(app, WaitForMobileConfigActivity.class)
                .setAction(Intent.ACTION_VIEW)
                .setData(model.getDeepLink())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("com.calvafen.mobile.consumer.notifications.ID", notificationId)
                .putExtra("com.calvafen.mobile.consumer.notifications.DATA", data);
        PendingIntent contentIntent = PendingIntent.getActivity(app, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(app, notification.getChannelType().toString())
                        .setSmallIcon(R.drawable.logo)
                        .setContentTitle(model.getTitle())
                        .setContentText(model.getMessage())
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(model.getMessage()))
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent);

        NotificationManager notificationManager = CalvaFenApplication.getComponent().getNotificationManager();
        if (notificationManager != null) {
            notificationManager.notify(notificationId, builder.build());
        }

        Set<String> shown = new HashSet<>(CalvaFenApplication.getPreferences()
                .getStringSet(KEY_SHOWN_NOTIFICATIONS, Collections.<String>emptySet()));
        shown.add(key);
        CalvaFenApplication.getPreferences().edit().putStringSet(KEY_SHOWN_NOTIFICATIONS, shown).apply();
    }

    /**
     * Once the config is in: when it turns geofencing on and the location permission is granted,
     * fetches and registers the fences around the device (UpdateGeofencesWorker), once at a time.
     */
    public static void updateGeofences() {
        if (isGeofencingEnabled()) {
            WorkManager.getInstance(CalvaFenApplication.getInstance()).enqueueUniqueWork(UPDATE_WORK,
                    ExistingWorkPolicy.KEEP, new OneTimeWorkRequest.Builder(UpdateGeofencesWorker.class).build());
        }
    }

    /**
     * Called with the intent that started the app. A notification tap is acknowledged and its
     * link is recorded on the application as opened from a notification.
     */
    public static void handleIntent(Intent intent) {
        CalvaFenApplication app = CalvaFenApplication.getInstance();
        if (OpenedNotificationHandler.handleNotificationOpened(app, intent)) {
            app.setDeepLinkUri(intent.getData());
            app.setDeepLinkFlags(true, false, false);
        }
    }
}
