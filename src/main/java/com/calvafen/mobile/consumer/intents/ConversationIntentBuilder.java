package com.calvafen.mobile.consumer.intents;

import android.content.Context;
import android.content.Intent;

import com.calvafen.mobile.consumer.v2.messageCenter.MessageCenterActivity;

/**
 * Builds the intent that opens one stylist conversation in the message center. With refresh, a
 * message center already on top is reused and reloads the conversation's messages.
 */
public class ConversationIntentBuilder {

    private final String conversationId;
    private final boolean refresh;

    public ConversationIntentBuilder(String conversationId, boolean refresh) {
        this.conversationId = conversationId;
        this.refresh = refresh;
    }

    public Intent buildIntent(Context context) {
        Intent intent = new Intent(context, MessageCenterActivity.class)
                .putExtra(MessageCenterActivity.EXTRA_CONVERSATION_ID, conversationId)
                .putExtra(MessageCenterActivity.EXTRA_REFRESH, refresh);
        if (refresh) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }
}
