package com.calvafen.mobile.consumer.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.common.collect.Maps;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.util.DeviceInfo;
import com.calvafen.mobile.consumer.util.Logger;

import java.util.HashMap;

/**
 * Kept only for older callers. Nothing in the class depends on the Context passed to the
 * constructor.
 */
@Deprecated
public class OpenedNotificationHandler {

    private static final Logger logger = new Logger(OpenedNotificationHandler.class);

    public OpenedNotificationHandler(Context context) {
    }

    /**
     * Notification intents carry the notification ID as an extra
     * in order to cancel the notification when tapped.
     *
     * @return true if the id was present as an intent extra.
     */
    private static boolean hasNotificationId(Intent intent) {
        if (intent == null) {
            return false;
        }

        Bundle bundle = intent.getExtras();
        return bundle != null && bundle.containsKey(
                "com.calvafen.mobile.consumer.notifications.ID");
    }

    /**
     * Checks if an Intent is a notification intent.  If it is it cancels the notification
     * and acknowledges the opened notification to the server.
     *
     * @return true if the intent is notification intent.
     */
    public static boolean handleNotificationOpened(Context context, Intent intent) {
        // Intents without the notification ID extra are not notification taps. They return false
        // and are left to the caller.
        if (!hasNotificationId(intent)) {
            return false;
        }

        // Cancel the notification.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ID extra checked above selects which posted notification to cancel.
        nm.cancel(intent.getExtras().getInt("com.calvafen.mobile.consumer.notifications.ID"));

        HashMap<String, String> params = Maps.newHashMap();
        // InstallationID is sent only when one exists. MerchantID and VariantID are always put.
        String iid = DeviceInfo.getInstallationId();
        if (iid != null) {
            params.put("InstallationID", iid);
        }

        params.put("MerchantID", CalvaFenApplication.getInstance().merchantId);

        // VariantID is read from the nested DATA bundle, not from the top-level extras.
        Bundle composite =
                intent.getExtras().getBundle("com.calvafen.mobile.consumer.notifications.DATA");
        params.put("VariantID",
                composite.getString("VariantID"));

        // Acknowledge the notification.
        ApiClient.sendRequest("AckNotificationOpened",
                params,
                "opennotification",
                null);

        // No callback is passed, so the result of the acknowledgement is not observed here.
        return true;
    }
}
