package com.calvafen.mobile.consumer.v2.messageCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvafen.mobile.consumer.intentservices.PSFirebaseMessagingService;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.stubserver.BackendStandIn;
import com.calvafen.stubserver.ConversationRoutes;
import com.colehaan.android.R;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The stylist chat of a signed-in customer, from the main screen's Stylist chat menu row: the
 * conversations, one read and answered, a chat push that opens it, its deletion, and a new request
 * for styling.
 */
@RunWith(RobolectricTestRunner.class)
public class StylistChatTest {

    /**
     * Null until the test creates it; stopBackend then skips stop(), so a failure before creation
     * doesn't add a NullPointerException.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void aCustomerReadsAnswersAndDeletesAConversation() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);
        driver.signIn(main, "ada@example.com", "correct-horse");
        ConversationRoutes stored = backend.area(ConversationRoutes.class);

        AppDriver.tapMenuRow(main, "Stylist chat");
        // rows() gives an empty list until the list is shown, so this holds only once a
        // MessageCenterActivity has loaded exactly one conversation row.
        Activity chat = driver.runUntil(activity -> activity instanceof MessageCenterActivity
                && rows(activity, R.id.message_center_conversation_list).size() == 1, 30000);
        // In the conversation list a row's first text is the title with its unread count, and its
        // last is the latest message.
        assertEquals(List.of("Winter outfit (1 new)", "Hi Ada, I picked two pairs of boots for you."),
                senderAndText(rows(chat, R.id.message_center_conversation_list).get(0)));

        ListView conversations = chat.findViewById(R.id.message_center_conversation_list);
        // Calls the list's item-click listener for position 0, as a tap on the first row would.
        conversations.performItemClick(conversations.getChildAt(0), 0, 0);
        driver.runUntil(activity -> rows(chat, R.id.message_center_message_list).size() == 2, 30000);
        assertEquals(List.of("Stylist Sam", "Hi Ada, I picked two pairs of boots for you."),
                senderAndText(rows(chat, R.id.message_center_message_list).get(1)));
        // Opening the conversation must mark it read on the backend, seen as a readAt field on the
        // stored conversation.
        driver.runUntil(activity -> stored.conversationsOf("C1001").get(0).has("readAt"), 30000);

        ((EditText) chat.findViewById(R.id.message_center_input)).setText("Size 8, please.");
        chat.findViewById(R.id.message_center_send).performClick();
        // The sent message shows as the third row, after the two already there.
        driver.runUntil(activity -> rows(chat, R.id.message_center_message_list).size() == 3, 30000);
        assertEquals(List.of("You", "Size 8, please."), senderAndText(rows(chat, R.id.message_center_message_list).get(2)));
        JsonArray kept = stored.conversationsOf("C1001").get(0).getAsJsonArray("messages");
        // Index 2: the reply is stored after the conversation's two earlier messages.
        assertEquals("Size 8, please.", kept.get(2).getAsJsonObject().get("text").getAsString());

        // The stylist answers: a chat push while the app is open goes to that conversation.
        PSFirebaseMessagingService service = Robolectric.setupService(PSFirebaseMessagingService.class);
        // The notification field is itself a JSON string; its deepLink names conversation CONV1,
        // which the opened screen must show.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("gcmType", "GCM")
                .addData("notification", "{\"notificationId\": \"CHAT-9\", \"type\": \"CHAT\", \"title\": \"New message\","
                        + " \"message\": \"Stylist Sam wrote to you\", \"deepLink\": \"calvafen://messages?id=CONV1\"}")
                .build());
        // activity != chat demands a second MessageCenterActivity, so the push must open a new
        // screen rather than reuse the open one.
        Activity opened = driver.runUntil(activity -> activity != chat && activity instanceof MessageCenterActivity
                && rows(activity, R.id.message_center_message_list).size() == 3, 30000);
        assertTrue(((MessageCenterActivity) opened).isShowingConversation("CONV1"));

        // Takes the first screen from the open conversation back to its list.
        chat.onBackPressed();
        driver.runUntil(activity -> rows(chat, R.id.message_center_conversation_list).size() == 1, 30000);
        // A long press on the only row asks for confirmation; the latest dialog's positive button
        // confirms the deletion.
        conversations.getOnItemLongClickListener().onItemLongClick(conversations, conversations.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.runUntil(activity -> chat.findViewById(R.id.message_center_empty).isShown(), 30000);
        assertEquals("You have no conversations yet.",
                ((TextView) chat.findViewById(R.id.message_center_empty)).getText().toString());
        // The deletion must also empty the customer's conversations on the backend, not just the
        // screen.
        assertEquals(0, stored.conversationsOf("C1001").size());

        // A new request for styling goes with the customer's answers to the get-styled quiz.
        ((EditText) chat.findViewById(R.id.message_center_request)).setText("A look for a winter wedding.");
        chat.findViewById(R.id.message_center_request_send).performClick();
        driver.runUntil(activity -> rows(chat, R.id.message_center_conversation_list).size() == 1, 30000);
        JsonObject request = stored.conversationsOf("C1001").get(0);
        // The title joins the quiz's categories with " & "; comparing as sets accepts either
        // order, such as "Bags & Shoes" or "Shoes & Bags".
        assertEquals(Set.of("Shoes", "Bags"), Set.of(request.get("title").getAsString().split(" & ")));
        String text = request.getAsJsonArray("messages").get(0).getAsJsonObject().get("text").getAsString();
        // The quiz answers sit between a fixed start and the customer's words; passing text as the
        // message shows it when the check fails.
        assertTrue(text, text.startsWith("Style request for Myself. Looking for: ")
                && text.endsWith(". A look for a winter wedding."));
        // The new conversation's row must show that same request text as its last text.
        assertEquals(text, senderAndText(rows(chat, R.id.message_center_conversation_list).get(0)).get(1));
    }

    /** A row's first and last text, its time between them left out. */
    private static List<String> senderAndText(List<String> row) {
        // An empty row throws IndexOutOfBoundsException; a row with one text gives that text
        // twice.
        return List.of(row.get(0), row.get(row.size() - 1));
    }

    /** The texts of each row the list shows (its load-earlier header left out). */
    private static List<List<String>> rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        List<List<String>> rows = new ArrayList<>();
        // A missing or hidden list counts as empty, so waits built on rows() keep polling until it
        // appears.
        if (list == null || !list.isShown()) {
            return rows;
        }
        // A forced measure and layout at 1080 by 4000 px makes the ListView create child views for
        // its adapter rows; only rows that fit in that height become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Starting at the header count skips the header views, which are the first children while
        // the list is at its top.
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            rows.add(AppDriver.texts(list.getChildAt(i)));
        }
        return rows;
    }
}
