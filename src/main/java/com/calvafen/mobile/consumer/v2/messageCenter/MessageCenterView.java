/*
 * Switches one frame between two panes: the customer's conversation list and the messages of one
 * conversation. conversationId records which pane is showing. Every reply callback that touches
 * the message pane first compares it with the id captured when the request was sent, so a late
 * answer is dropped once the customer has moved on. Each request reads the customer id and session
 * id from SessionManager when it is made, and failures go through ErrorCallback, which hides the
 * progress and shows a toast. A style request first fetches the quiz answers from QuizFacade and
 * only then sends the request.
 */
package com.calvafen.mobile.consumer.v2.messageCenter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.v2.conversation.ConversationManager;
import com.calvafen.mobile.consumer.v2.messageCenter.messages.models.MessageListWrapper;
import com.calvafen.mobile.consumer.v2.messageCenter.overview.models.ConversationOverviewWrapper;
import com.calvafen.mobile.consumer.v2.providers.AppModule2;
import com.calvafen.mobile.consumer.v2.quizresponse.QuizFacade;
import com.calvafen.mobile.consumer.v2.quizresponse.QuizResponseSubmission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stylist chat: the customer's conversations (tap one to open it, long-press to delete it)
 * or the messages of one conversation with a field to send a new one and a button to load earlier
 * messages. Needs a signed-in customer; without one it says so.
 */
public class MessageCenterView extends FrameLayout {

    /**
     * Both are set in init from the AppModule2 providers, and every constructor calls init, so
     * they exist before any show method runs.
     */
    private ConversationManager conversationManager;
    private QuizFacade quizFacade;

    private View overviewPane;
    private View conversationPane;
    private View progressView;
    private TextView emptyView;
    private EditText inputView;
    private EditText requestView;
    private View loadEarlierButton;

    /**
     * Each adapter keeps its own list and copies what it is given, so later changes to a reply's
     * list do not reach the screen.
     */
    private final ConversationAdapter conversationAdapter = new ConversationAdapter();
    private final MessageAdapter messageAdapter = new MessageAdapter();

    /**
     * The open conversation, null while the list shows.
     */
    private String conversationId;

    public MessageCenterView(Context context) {
        super(context);
        init();
    }

    public MessageCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates view_message_center into this frame with attachToRoot true, so the findViewById
     * calls below find its children; none of the fields below are set until this has run.
     */
    private void init() {
        conversationManager = AppModule2.provideConversationManager(AppModule2.provideConversationService());
        quizFacade = AppModule2.provideQuizFacade(AppModule2.provideQuizResponseRequester());
        LayoutInflater.from(getContext()).inflate(R.layout.view_message_center, this, true);

        overviewPane = findViewById(R.id.message_center_overview);
        conversationPane = findViewById(R.id.message_center_conversation);
        progressView = findViewById(R.id.message_center_progress);
        emptyView = (TextView) findViewById(R.id.message_center_empty);
        inputView = (EditText) findViewById(R.id.message_center_input);
        requestView = (EditText) findViewById(R.id.message_center_request);

        ListView conversationList = (ListView) findViewById(R.id.message_center_conversation_list);
        conversationList.setAdapter(conversationAdapter);
        // The conversation list has no header view, so the click position is the adapter index as
        // it stands.
        conversationList.setOnItemClickListener((parent, view, position, id) ->
                showConversation(conversationAdapter.getItem(position).getConversationId()));
        conversationList.setOnItemLongClickListener((parent, view, position, id) -> {
            confirmDelete(conversationAdapter.getItem(position));
            return true;
        });

        ListView messageList = (ListView) findViewById(R.id.message_center_message_list);
        // The button is inflated against messageList for its layout params but not attached,
        // because addHeaderView attaches it. It is added before setAdapter, so on platform
        // versions that require headers before the adapter it still shows.
        loadEarlierButton = LayoutInflater.from(getContext())
                .inflate(R.layout.list_item_message_center_load_earlier, messageList, false);
        loadEarlierButton.setOnClickListener(v -> loadEarlier());
        messageList.addHeaderView(loadEarlierButton);
        messageList.setAdapter(messageAdapter);

        findViewById(R.id.message_center_send).setOnClickListener(v -> send());
        findViewById(R.id.message_center_request_send).setOnClickListener(v -> requestStyling());
    }

    public String getConversationId() {
        return conversationId;
    }

    /**
     * Shows the customer's conversations, fetched anew.
     */
    public void showOverview() {
        // Clearing the id first makes any message reply still in flight fail its requested.equals
        // check, and makes getConversationId null, so the activity's back handling treats the list
        // as showing.
        conversationId = null;
        overviewPane.setVisibility(VISIBLE);
        conversationPane.setVisibility(GONE);
        if (!isSignedIn()) {
            showEmpty(R.string.message_center_sign_in);
            return;
        }

        showProgress(true);
        // getConversations returns false when it sent nothing; the check below then turns off the
        // progress the callback would otherwise have hidden.
        boolean sent = conversationManager.getConversations(customerId(), sessionId(), response -> {
            showProgress(false);
            // A null response, or one without a list, becomes an empty list.
            // ConversationAdapter.setItems calls addAll, which throws on null.
            List<ConversationOverviewWrapper.Conversation> conversations =
                    response != null && response.getConversations() != null
                            ? response.getConversations()
                            : new ArrayList<ConversationOverviewWrapper.Conversation>();
            conversationAdapter.setItems(conversations);
            if (conversations.isEmpty()) {
                showEmpty(R.string.message_center_no_conversations);
            } else {
                emptyView.setVisibility(GONE);
            }
        }, new ErrorCallback());
        if (!sent) {
            showProgress(false);
            showEmpty(R.string.message_center_sign_in);
        }
    }

    /**
     * Shows the messages of the conversation, fetched anew (which also marks it read).
     */
    public void showConversation(String id) {
        conversationId = id;
        overviewPane.setVisibility(GONE);
        conversationPane.setVisibility(VISIBLE);
        // The old messages are cleared at once, so a previous conversation is not shown under the
        // new id while the fetch runs.
        messageAdapter.setItems(new ArrayList<MessageListWrapper.Message>());
        if (!isSignedIn()) {
            ToastUtils.show(R.string.message_center_sign_in);
            return;
        }
        showProgress(true);
        final String requested = id;
        conversationManager.getMessages(customerId(), sessionId(), id, wrapper -> {
            showProgress(false);
            // For example, if conversation A is opened and then B before A answers, A's reply
            // finds conversationId equal to "B" and is ignored. The progress is still hidden.
            if (requested.equals(conversationId)) {
                messageAdapter.setItems(wrapper.getMessages());
            }
        }, new ErrorCallback());
    }

    /**
     * Cancels the requests in flight.
     */
    public void cancel() {
        // MessageCenterActivity calls this from onStop. The progress is hidden here because
        // cancelled requests may never call back.
        conversationManager.cancel();
        showProgress(false);
    }

    private void loadEarlier() {
        // With no messages there is nothing to page back from, and getItem(0) below would throw on
        // an empty list.
        if (conversationId == null || messageAdapter.getCount() == 0) {
            return;
        }
        final String requested = conversationId;
        showProgress(true);
        // Item 0 is taken as the earliest shown message, because earlier pages are always put in
        // front by prepend. Its createdAt is the cursor sent to the server.
        conversationManager.getMessagesBefore(customerId(), sessionId(), conversationId,
                messageAdapter.getItem(0).getCreatedAt(), wrapper -> {
                    showProgress(false);
                    if (requested.equals(conversationId)) {
                        messageAdapter.prepend(wrapper.getMessages());
                    }
                }, new ErrorCallback());
    }

    private void send() {
        // Trimming means text made only of spaces is not sent.
        final String text = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(text) || conversationId == null) {
            return;
        }
        final String requested = conversationId;
        showProgress(true);
        // On success the whole conversation is fetched again through showConversation rather than
        // the sent message being appended. The input is cleared even if the customer has since
        // left the conversation.
        boolean sent = conversationManager.addMessage(customerId(), sessionId(), conversationId, text,
                response -> {
                    showProgress(false);
                    inputView.setText("");
                    if (requested.equals(conversationId)) {
                        showConversation(requested);
                    }
                }, new ErrorCallback());
        if (!sent) {
            showProgress(false);
            ToastUtils.show(R.string.message_center_sign_in);
        }
    }

    /**
     * Asks a stylist for help: the request goes with the customer's answers to the get-styled
     * quiz; without answers, alone. The new conversation shows in the list.
     */
    private void requestStyling() {
        final String request = requestView.getText().toString().trim();
        if (TextUtils.isEmpty(request) || !isSignedIn()) {
            return;
        }
        showProgress(true);
        // The quiz layout id is read from the current mobile config each time. The answers are
        // fetched anew for every request, not kept.
        quizFacade.fetchResponse(customerId(), MobileConfigManager.getInstance().getConfig().getMiniQuizLayoutId(),
                answers -> sendStyleRequest(request, answers), new ApiCallback() {
                    @Override
                    public void onError(ApiError error) {
                        // If the answers cannot be fetched, the request still goes out, with an
                        // empty QuizResponseSubmission. onFailure follows the same path.
                        sendStyleRequest(request, new QuizResponseSubmission());
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        onError(error);
                    }
                });
    }

    private void sendStyleRequest(String request, QuizResponseSubmission answers) {
        Map<String, Object> form = new HashMap<>();
        form.put("request", request);
        // The form holds only the "request" text. On success the field is cleared and showOverview
        // fetches the list again, so the new conversation appears.
        conversationManager.requestStyling(customerId(), sessionId(), form, answers, getResources(), response -> {
            requestView.setText("");
            showOverview();
        }, new ErrorCallback());
    }

    private void confirmDelete(final ConversationOverviewWrapper.Conversation conversation) {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.message_center_delete_confirm)
                .setPositiveButton(R.string.message_center_delete, (dialog, which) -> {
                    // On success showOverview manages the progress itself, and on failure
                    // ErrorCallback hides it.
                    showProgress(true);
                    conversationManager.deleteConversation(conversation.getConversationId(),
                            customerId(), sessionId(), response -> showOverview(), new ErrorCallback());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The list is emptied as well, so stale conversations never show beneath the message.
     */
    private void showEmpty(int messageRes) {
        conversationAdapter.setItems(new ArrayList<ConversationOverviewWrapper.Conversation>());
        emptyView.setText(messageRes);
        emptyView.setVisibility(VISIBLE);
    }

    private void showProgress(boolean show) {
        progressView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Both are needed: a session alone, without a customer id, counts as signed out.
     */
    private static boolean isSignedIn() {
        return SessionManager.hasSession() && SessionManager.getCustomerId().isPresent();
    }

    /**
     * Gives an empty string instead of null when there is no customer id, so the requests always
     * get a string.
     */
    private static String customerId() {
        return SessionManager.getCustomerId().or("");
    }

    private static String sessionId() {
        return SessionManager.getSession().or("");
    }

    /**
     * onFailure is routed to onError, so both paths hide the progress. The server's message is
     * shown when it has one, and a generic error otherwise.
     */
    private class ErrorCallback extends ApiCallback {
        @Override
        public void onError(ApiError error) {
            showProgress(false);
            if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                ToastUtils.show(error.getMessage());
            } else {
                ToastUtils.showGenericError();
            }
        }

        @Override
        public void onFailure(ApiError error) {
            onError(error);
        }
    }

    private static CharSequence relativeTime(long millis) {
        // A time of zero or less is treated as unknown and shown blank rather than as a span
        // measured from the epoch.
        return millis > 0 ? DateUtils.getRelativeTimeSpanString(millis) : "";
    }

    private class ConversationAdapter extends BaseAdapter {
        private final List<ConversationOverviewWrapper.Conversation> items = new ArrayList<>();

        void setItems(List<ConversationOverviewWrapper.Conversation> conversations) {
            items.clear();
            items.addAll(conversations);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ConversationOverviewWrapper.Conversation getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Both adapters reuse convertView and share one row layout with title, text and time
            // fields.
            View row = convertView != null ? convertView : LayoutInflater.from(getContext())
                    .inflate(R.layout.list_item_message_center_row, parent, false);
            ConversationOverviewWrapper.Conversation conversation = getItem(position);
            String title = TextUtils.isEmpty(conversation.getTitle())
                    ? getContext().getString(R.string.message_center_conversation_title)
                    : conversation.getTitle();
            // For example, a conversation titled "Shoes" with 3 unread messages gets the
            // unread_title format filled with "Shoes" and 3. An empty title first falls back to
            // the generic conversation title.
            if (conversation.getUnreadCount() > 0) {
                title = getContext().getString(R.string.message_center_unread_title, title,
                        conversation.getUnreadCount());
            }
            ((TextView) row.findViewById(R.id.message_center_row_title)).setText(title);
            ((TextView) row.findViewById(R.id.message_center_row_text)).setText(conversation.getLastMessage());
            ((TextView) row.findViewById(R.id.message_center_row_time)).setText(relativeTime(conversation.getUpdatedAt()));
            return row;
        }
    }

    private class MessageAdapter extends BaseAdapter {
        private final List<MessageListWrapper.Message> items = new ArrayList<>();

        void setItems(List<MessageListWrapper.Message> messages) {
            items.clear();
            if (messages != null) {
                items.addAll(messages);
            }
            notifyDataSetChanged();
        }

        void prepend(List<MessageListWrapper.Message> messages) {
            if (messages != null) {
                // Inserting at index 0 keeps the page in its own order ahead of the current
                // messages. A null page leaves the list unchanged but still notifies.
                items.addAll(0, messages);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public MessageListWrapper.Message getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView : LayoutInflater.from(getContext())
                    .inflate(R.layout.list_item_message_center_row, parent, false);
            MessageListWrapper.Message message = getItem(position);
            // The customer's own messages are labelled "me". Others use the sender name, or the
            // generic stylist label when the name is empty.
            String sender = message.isFromCustomer()
                    ? getContext().getString(R.string.message_center_sender_me)
                    : (TextUtils.isEmpty(message.getSenderName())
                            ? getContext().getString(R.string.message_center_sender_stylist)
                            : message.getSenderName());
            ((TextView) row.findViewById(R.id.message_center_row_title)).setText(sender);
            ((TextView) row.findViewById(R.id.message_center_row_text)).setText(message.getText());
            ((TextView) row.findViewById(R.id.message_center_row_time)).setText(relativeTime(message.getCreatedAt()));
            return row;
        }
    }
}
