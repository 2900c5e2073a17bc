/*
 * Displays one inbox message passed in as JSON. createIntent serializes the NotificationModel with
 * Gson into a string extra, and onCreate parses it back and fills the title, text, date and open
 * button. The date row is hidden when formatting gives nothing, and the button when there is no
 * deep link. An empty extra, or one that parses to null, closes the screen at once.
 */
package com.calvafen.mobile.consumer.ui.messageInbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.colehaan.android.R;
import com.google.gson.Gson;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.deeplink.DeepLink;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.NotificationModel;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;

/**
 * One inbox message in full: title, date and text, and a button to the screen it links to.
 */
public class MessageDetailActivity extends AbstractStyledActivity {

    /**
     * Key written by createIntent and read back in onCreate; both sides use Gson with
     * NotificationModel.
     */
    static final String EXTRA_MESSAGE = "inbox_message";

    public static Intent createIntent(Context context, NotificationModel message) {
        return new Intent(context, MessageDetailActivity.class)
                .putExtra(EXTRA_MESSAGE, new Gson().toJson(message));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);

        String json = getIntent().getStringExtra(EXTRA_MESSAGE);
        final NotificationModel message = TextUtils.isEmpty(json) ? null
                : new Gson().fromJson(json, NotificationModel.class);
        // finish is followed by return so no view is filled from a null message.
        if (message == null) {
            finish();
            return;
        }

        ((TextView) findViewById(R.id.message_detail_title)).setText(message.getTitle());
        ((TextView) findViewById(R.id.message_detail_text)).setText(message.getMessage());

        TextView dateView = (TextView) findViewById(R.id.message_detail_date);
        String date = CalvaFenApplication.getInstance().formatDate(message.getDate());
        // An empty result from formatDate hides the date row rather than leaving a blank line.
        if (TextUtils.isEmpty(date)) {
            dateView.setVisibility(View.GONE);
        } else {
            dateView.setText(date);
        }

        View openButton = findViewById(R.id.message_detail_open);
        if (message.getDeepLink() == null) {
            openButton.setVisibility(View.GONE);
        } else {
            // The deep link is converted only when tapped, with this activity as the context for
            // the intent.
            openButton.setOnClickListener(v ->
                    startActivity(DeepLink.fromUri(message.getDeepLink()).toIntent(this)));
        }
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.message_inbox_title);
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "MESSAGE_DETAIL";
    }
}
