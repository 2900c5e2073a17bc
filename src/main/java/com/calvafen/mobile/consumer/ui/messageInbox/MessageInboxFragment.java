/*
 * Lists this device's inbox messages and lets the user read or delete them. Every resume fetches
 * the inbox through MessageInboxClient and every pause cancels its pending requests. showInbox
 * drops null and DELETED messages and hands the rest to MessageAdapter, which also backs the click
 * handlers. Opening a message marks it read locally and on the server before starting
 * MessageDetailActivity. Deleting runs only after a confirmation dialog and removes the row only
 * on a success reply, and errors from the fetch and delete requests go to ErrorCallback.
 */
package com.calvafen.mobile.consumer.ui.messageInbox;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.MessageInboxGetResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.NotificationModel;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.ui.base.AbstractLoggingFragment;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.v2.api.message.MessageInboxClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The message inbox of this device: messages newest first, unread ones in bold. Tapping a
 * message marks it read and opens it; a long press offers to delete it.
 */
public class MessageInboxFragment extends AbstractLoggingFragment {

    private static final Logger logger = new Logger(MessageInboxFragment.class);

    private final MessageInboxClient inboxClient = new MessageInboxClient();
    private final MessageAdapter adapter = new MessageAdapter();
    private TextView emptyView;
    private View progressView;

    public static MessageInboxFragment newInstance() {
        return new MessageInboxFragment();
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_inbox, container, false);
        emptyView = (TextView) view.findViewById(R.id.message_inbox_empty);
        progressView = view.findViewById(R.id.message_inbox_progress);

        ListView listView = (ListView) view.findViewById(R.id.message_inbox_list);
        listView.setAdapter(adapter);
        // Row positions map straight to adapter positions.
        listView.setOnItemClickListener((parent, row, position, id) -> openMessage(adapter.getItem(position)));
        listView.setOnItemLongClickListener((parent, row, position, id) -> {
            confirmDelete(adapter.getItem(position));
            // Returning true consumes the long press, so the same row is not also opened as a
            // click.
            return true;
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadInbox();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause keeps responses from updating this screen while it is not shown; the
        // spinner is hidden here so it is not left showing for a cancelled request.
        inboxClient.cancelRequests();
        progressView.setVisibility(View.GONE);
    }

    private void loadInbox() {
        progressView.setVisibility(View.VISIBLE);
        inboxClient.fetchInbox(this::showInbox, new ErrorCallback());
    }

    private void showInbox(MessageInboxGetResponse response) {
        progressView.setVisibility(View.GONE);
        List<NotificationModel> messages = new ArrayList<>();
        if (response != null && response.getMessages() != null) {
            for (NotificationModel message : response.getMessages()) {
                // A message with any status other than DELETED is kept, including one with no
                // status.
                if (message != null && message.getStatus() != NotificationModel.MessageStatus.DELETED) {
                    messages.add(message);
                }
            }
        }
        adapter.setItems(messages);
        // The empty view follows the filtered list, so an inbox holding only deleted messages
        // counts as empty.
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openMessage(NotificationModel message) {
        // An already-read message skips the status post, so reopening it sends nothing to the
        // server.
        if (message.getStatus() != NotificationModel.MessageStatus.READ) {
            // The local change comes first so the row redraws in normal weight without waiting for
            // the server; the post's result is not checked.
            message.setStatus(NotificationModel.MessageStatus.READ);
            inboxClient.postMessageStatus(message.getNotificationId(), NotificationModel.MessageStatus.READ);
            adapter.notifyDataSetChanged();
        }
        // The detail screen receives the message with its status already READ.
        startActivity(MessageDetailActivity.createIntent(getActivity(), message));
    }

    private void confirmDelete(final NotificationModel message) {
        // Built with the activity as context, so it runs while the fragment is attached, as it is
        // from a list tap.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.message_inbox_delete_confirm)
                .setPositiveButton(R.string.message_inbox_delete, (dialog, which) -> deleteMessage(message))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void deleteMessage(final NotificationModel message) {
        progressView.setVisibility(View.VISIBLE);
        // One id is sent per call, wrapped in a single-item list.
        inboxClient.deleteMessages(Collections.singletonList(message.getNotificationId()), response -> {
            progressView.setVisibility(View.GONE);
            // The comparison ignores case, so "SUCCESS" also counts; a null response or any other
            // status keeps the row and shows the generic error.
            if (response != null && "success".equalsIgnoreCase(response.getStatus())) {
                adapter.remove(message);
                // After removal the count is checked again, so deleting the last row shows the
                // empty view.
                emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            } else {
                ToastUtils.showGenericError();
            }
        }, new ErrorCallback());
    }

    private class ErrorCallback extends ApiCallback {
        @Override
        public void onError(ApiError error) {
            // Hides the spinner for both loading and deleting, since they share this callback.
            progressView.setVisibility(View.GONE);
            // A server message is shown as it is; otherwise the generic error text appears.
            if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                ToastUtils.show(error.getMessage());
            } else {
                ToastUtils.showGenericError();
            }
        }

        @Override
        public void onFailure(ApiError error) {
            // Failures show the same toast as errors.
            onError(error);
        }
    }

    private class MessageAdapter extends BaseAdapter {
        private final List<NotificationModel> items = new ArrayList<>();

        /**
         * Copies into its own list, so later changes to the caller's list do not reach the
         * adapter.
         */
        void setItems(List<NotificationModel> messages) {
            items.clear();
            items.addAll(messages);
            notifyDataSetChanged();
        }

        void remove(NotificationModel message) {
            // Removes the first entry equal to the message; with no match the list is unchanged
            // but the view still refreshes.
            items.remove(message);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public NotificationModel getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids shift after a removal.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one, else inflates a new row.
            View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_message_inbox, parent, false);
            NotificationModel message = getItem(position);
            // Any status other than READ, including none, draws the title in bold.
            boolean unread = message.getStatus() != NotificationModel.MessageStatus.READ;

            TextView titleView = (TextView) row.findViewById(R.id.message_inbox_row_title);
            titleView.setText(message.getTitle());
            titleView.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
            ((TextView) row.findViewById(R.id.message_inbox_row_text)).setText(message.getMessage());
            ((TextView) row.findViewById(R.id.message_inbox_row_date))
                    .setText(CalvaFenApplication.getInstance().formatDate(message.getDate()));
            return row;
        }
    }
}
