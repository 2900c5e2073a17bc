package com.calvafen.mobile.consumer.v2.messageCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;

/**
 * The message center screen: the stylist conversations, or one conversation when started with
 * EXTRA_CONVERSATION_ID. A new intent for the same screen (a chat push while it is open) shows
 * that conversation, reloaded.
 */
public class MessageCenterActivity extends AbstractStyledActivity {

    public static final String EXTRA_CONVERSATION_ID = "conversation_id";
    public static final String EXTRA_REFRESH = "refresh";

    private MessageCenterView messageCenterView;

    /**
     * Whether the screen was opened on one conversation, so back leaves it rather than going to
     * the list.
     */
    private boolean openedOnConversation;

    public static Intent newIntent(Context context) {
        return new Intent(context, MessageCenterActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        messageCenterView = (MessageCenterView) findViewById(R.id.message_center_view);
        show(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        show(intent);
    }

    private void show(Intent intent) {
        String conversationId = intent.getStringExtra(EXTRA_CONVERSATION_ID);
        openedOnConversation = !TextUtils.isEmpty(conversationId);
        if (openedOnConversation) {
            messageCenterView.showConversation(conversationId);
        } else {
            messageCenterView.showOverview();
        }
    }

    /**
     * True when the given conversation is open on this screen.
     */
    public boolean isShowingConversation(String conversationId) {
        return activityActive && conversationId != null
                && conversationId.equals(messageCenterView.getConversationId());
    }

    @Override
    public void onBackPressed() {
        if (!openedOnConversation && messageCenterView.getConversationId() != null) {
            messageCenterView.showOverview();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        messageCenterView.cancel();
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.message_center_title);
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "MESSAGE_CENTER";
    }
}
