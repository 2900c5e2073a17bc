package com.calvafen.mobile.consumer.intentservices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.appcompat.widget.SearchView;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.mobile.consumer.ui.search.ProductInstantSearchActivity;
import com.calvafen.mobile.consumer.util.DeviceInfo;
import com.calvafen.stubserver.BackendStandIn;
import com.calvafen.stubserver.NotificationRoutes;
import com.colehaan.android.R;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Push notifications as Firebase delivers them to the app's messaging service: the notification
 * shown, its tap, and a new push token.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private BackendStandIn backend;
    private AppDriver driver;
    /**
     * The NotificationManager that the service posts to, read in setup once the main screen is up.
     */
    private NotificationManager notifications;

    @Before
    public void startAppOnMainScreen() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        System.setProperty("calvafen.api.baseUrl", "http://localhost:" + backend.getPort() + "/");
        driver = new AppDriver();
        driver.launch();
        driver.runUntilScreen(MainActivity.class, 30000);
        // Read only after the main screen is reached, so the tests below see just what the service
        // posts.
        notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aPushIsShownOnceAndItsTapIsAcknowledgedAndOpensItsLink() {
        // The push carries its fields as one JSON string under the notification key; deepLink
        // names the screen the tap must reach.
        RemoteMessage push = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("gcmType", "GCM")
                .addData("notification", "{\"notificationId\": \"N7\", \"variantId\": \"V7\", \"type\": \"PROMO\","
                        + " \"title\": \"Boots are back\", \"message\": \"Winter boots, now in store.\","
                        + " \"deepLink\": \"calvafen://search?productQuery=boot\"}")
                .build();
        // setupService builds the service and runs its creation, as the system does before
        // delivering a message.
        PSFirebaseMessagingService service = Robolectric.setupService(PSFirebaseMessagingService.class);
        service.onMessageReceived(push);
        // Firebase may deliver a message twice; it is shown once.
        service.onMessageReceived(push);

        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Boots are back", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Winter boots, now in store.", shadowOf(shown.get(0)).getContentText().toString());

        // The user taps it: the system starts what the notification holds.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        // AppDriver's start needs a component in the intent; the saved intent names the screen
        // that handles the tap.
        driver.start(tap);
        Activity search = driver.runUntilScreen(ProductInstantSearchActivity.class, 30000);

        // The tap removes the notification from the shade.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        List<JsonObject> opened = backend.area(NotificationRoutes.class).getOpenedNotifications();
        assertEquals(1, opened.size());
        assertEquals("V7", opened.get(0).get("variantId").getAsString());
        assertEquals(DeviceInfo.getInstallationId(), opened.get(0).get("installationId").getAsString());
        // The link's search: its query is in the search field.
        assertEquals("boot", ((SearchView) search.findViewById(R.id.search_view)).getQuery().toString());
    }

    @Test
    public void aChatPushWithoutALinkIsShown() {
        PSFirebaseMessagingService service = Robolectric.setupService(PSFirebaseMessagingService.class);
        // No deepLink and no variantId here; the push must still be shown.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("gcmType", "GCM")
                .addData("notification", "{\"notificationId\": \"C1\", \"type\": \"CHAT\", \"title\": \"Stylist Sam\","
                        + " \"message\": \"Your looks are ready\"}")
                .build());

        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Stylist Sam", shadowOf(shown.get(0)).getContentTitle().toString());
    }

    @Test
    public void aNewTokenIsRegisteredWithTheDevice() {
        PSFirebaseMessagingService service = Robolectric.setupService(PSFirebaseMessagingService.class);
        // Called straight on the service, as Firebase does when it issues a new token.
        service.onNewToken("token-after-refresh");

        String installationId = DeviceInfo.getInstallationId();
        driver.runUntil(activity -> backend.getDevices().get(installationId).has("token")
                && backend.getDevices().get(installationId).get("token").getAsString().equals("token-after-refresh"), 30000);
        // The test expects two registrations for this device: one made before the new token and
        // one for the new token.
        assertEquals(2, backend.getDevices().get(installationId).get("registrationCount").getAsInt());
    }
}
