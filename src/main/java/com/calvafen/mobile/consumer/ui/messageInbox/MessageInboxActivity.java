/*
 * Screen that hosts MessageInboxFragment in its content container and supplies the action-bar
 * title and the analytics screen name.
 */
package com.calvafen.mobile.consumer.ui.messageInbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;

/**
 * The inbox screen: hosts the MessageInboxFragment. Opened by the "inbox" deep link.
 */
public class MessageInboxActivity extends AbstractStyledActivity {

    /**
     * Used both to look up and to add the fragment.
     */
    private static final String FRAGMENT_TAG = "MessageInboxFragment";

    public static Intent createIntent(Context context) {
        return new Intent(context, MessageInboxActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_inbox);
        // After a configuration change the fragment manager restores the fragment under this tag,
        // so the check keeps a second copy from being added on top.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.message_inbox_content, MessageInboxFragment.newInstance(), FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.message_inbox_title);
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "MESSAGE_INBOX";
    }
}
