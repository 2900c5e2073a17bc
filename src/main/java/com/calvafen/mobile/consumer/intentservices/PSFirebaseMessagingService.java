/*
 * Receives Firebase Cloud Messaging token updates and data messages, and turns messages into
 * on-screen notifications or in-app navigation. A new token goes straight to FeatureToggles. A
 * message is handled only when its data holds both "gcmType" and "notification". The
 * "notification" value is parsed from JSON into a PushNotification. An if-else chain then takes
 * the first match: unparsable, already shown (not CHAT), a foreground "new message", CHAT, or
 * anything else. Both the foreground branch and the CHAT branch read the conversation id from the
 * "id" query parameter of the model's deep link.
 */
package com.calvafen.mobile.consumer.intentservices;

import android.app.Activity;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.intents.ConversationIntentBuilder;
import com.calvafen.mobile.consumer.models.ChannelType;
import com.calvafen.mobile.consumer.models.PushNotification;
import com.calvafen.mobile.consumer.login.FeatureToggles;
import com.calvafen.mobile.consumer.login.GeofenceHelper;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.NotificationModel;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.v2.messageCenter.MessageCenterActivity;

import java.util.Map;

public class PSFirebaseMessagingService extends FirebaseMessagingService{

    private static final Logger logger = new Logger(PSFirebaseMessagingService.class);

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // Runs on every token refresh, so the stored push token follows the latest one Firebase
        // issues.
        FeatureToggles.updatePushToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null || remoteMessage.getData() == null) {
            return;
        }
        Map<String, String> map = remoteMessage.getData();
        logger.debug(map.toString());
        logger.debug("Got GCM intent: " + remoteMessage.toString());

        // A message missing either key is dropped without a log, apart from the debug output
        // above.
        if (hasGcmKeys(map)) {
            String notificationString = map.get("notification");
            PushNotification notification = parseNotification(notificationString);

            if (notification == null) {
                logger.warn("Could not parse notification from GCM intent: " +
                        remoteMessage.toString());
            } else if (GeofenceHelper.wasNotificationShown(notification.getType(),
                    notification.getId())
                    && !"CHAT".equalsIgnoreCase(notification.getType())) {
                // The CHAT type is exempt from this duplicate check, so a repeated chat
                // notification still reaches the later branches.
                logger.warn("Tried to show notification more than once! " +
                        remoteMessage.toString());
            } else if (notification.getTitle().equalsIgnoreCase("new message") && CalvaFenApplication.getInstance().isInForeground()) {
                // This check comes before the CHAT branch and compares the title
                // case-insensitively. A notification titled "New Message" while the app is in the
                // foreground therefore opens the conversation and never posts a notification, even
                // when its type is CHAT.
                logger.info("notification is new message and our app is in the foreground thus not showing the notification, but will update");
                String id = null;
                // A deep link whose query holds id=42 gives the id "42". With no model or no deep
                // link, the id stays null.
                if (notification.getModel() != null && notification.getModel().getDeepLink() != null) {
                    id = notification.getModel().getDeepLink().getQueryParameter("id");
                }
                // Without a non-empty id or a current activity, nothing is opened and nothing is
                // shown.
                if (id != null && !id.isEmpty() && CalvaFenApplication.getInstance().getCurrentActivity() != null) {
                    Activity activity = CalvaFenApplication.getInstance().getCurrentActivity();
                    activity.startActivity(new ConversationIntentBuilder(id, true).buildIntent(activity));
                }
            } else if ("CHAT".equalsIgnoreCase(notification.getType())) {
                logger.info("showing chat notification");
                Activity activity = CalvaFenApplication.getInstance().getCurrentActivity();
                String id = null;
                if (notification.getModel() != null && notification.getModel().getDeepLink() != null) {
                    id = notification.getModel().getDeepLink().getQueryParameter("id");
                }
                // instanceof is false for a null activity, so with no current activity the
                // notification is shown.
                if (activity instanceof MessageCenterActivity && id != null && ((MessageCenterActivity) activity).isShowingConversation(id)) {
                    // The conversation is already on screen, so no notification is shown.
                } else {
                    GeofenceHelper.showNotification(notification);
                }
            } else {
                // Every type other than CHAT that got past the earlier checks is shown directly.
                GeofenceHelper.showNotification(notification);
            }

        }
    }

    /**
     * Returns null for null or empty JSON and for a model that fails isValid. The caller logs a
     * warning for either.
     */
    private static PushNotification parseNotification(String notificationJson) {
        if (TextUtils.isEmpty(notificationJson)) {
            return null;
        }

        Gson gson = new Gson();
        NotificationModel notificationModel =
                gson.fromJson(notificationJson, NotificationModel.class);

        if (!notificationModel.isValid()) {
            return null;
        }

        // The result is tagged with the GCM channel type.
        return new PushNotification(ChannelType.GCM, notificationModel);
    }

    /**
     * Checks only that both keys are present. An empty "notification" value still passes here and
     * is rejected by parseNotification.
     */
    private static boolean hasGcmKeys(Map<String, String> map) {
        return map != null
                && map.containsKey("gcmType")
                && map.containsKey("notification");
    }

}
