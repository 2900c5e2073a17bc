/*
 * Keeps the cached inbox response (the inherited data field) in step with status changes and
 * deletions. Each change is sent to the server through the MessageInboxClient that the inherited
 * request registry returns for this class; if the registry returns anything else, nothing is sent.
 * A status change updates the cached message and unread count first, then posts without waiting. A
 * delete changes the cache only after the server reports "success", then reports to the caller's
 * listener or callback.
 */
package com.calvafen.mobile.consumer.v2.api.message;

import com.android.volley.Response;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.MessageInboxGetResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.MessageInboxUpdateResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.NotificationModel;
import com.calvafen.mobile.consumer.v2.data.core.ApiContext;
import com.calvafen.mobile.consumer.v2.data.base.ApiRequest;
import com.calvafen.mobile.consumer.v2.data.base.BaseApiService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageInboxStore extends BaseApiService<MessageInboxGetResponse> {
    public MessageInboxStore(ApiContext apiContext) {
        super(apiContext);
    }

    public void setMessageStatus(String notificationId, NotificationModel.MessageStatus status) {
        if (data != null) {
            boolean changed = false;
            for (NotificationModel notificationModel : data.getMessages()) {
                // Ids match ignoring case, and the break means only the first matching message is
                // updated.
                if (notificationId.equalsIgnoreCase(notificationModel.getNotificationId())) {
                    // changed is worked out before the new status is set, so setting the status a
                    // message already has leaves the count alone.
                    changed = notificationModel.getStatus() != status;
                    notificationModel.setStatus(status);
                    break;
                }
            }

            // The unread count moves by one when a cached message's status actually changes,
            // based on the new status. Statuses other than READ and UNREAD leave it alone.
            if (changed && NotificationModel.MessageStatus.READ == status) {
                // With an unread count of 3, marking an UNREAD message READ gives 2; marking it
                // READ again leaves the count at 2.
                data.setUnread(data.getUnreadCount() - 1);
            } else if (changed && NotificationModel.MessageStatus.UNREAD == status) {
                data.setUnread(data.getUnreadCount() + 1);
            }
        }

        ApiRequest client = requestRegistry.find(null, getClass());
        if (client instanceof MessageInboxClient) {
            ((MessageInboxClient) client).postMessageStatus(notificationId, status);
        }
    }

    public void deleteMessages(List<String> notificationIds, Response.Listener<Void> listener, ApiCallback callback) {
        // The caller's listener and callback are passed on, so the local removal and the report to
        // the caller happen only after the server replies.
        Response.Listener<MessageInboxUpdateResponse> responseListener = response -> {
            removeMessagesLocally(notificationIds, listener, callback, response);
        };

        // ApiCallback's own onFailure and onError run first, then the same error is passed to the
        // caller's callback if there is one.
        ApiCallback wrapperCallback = new ApiCallback() {
            @Override
            public void onFailure(ApiError error) {
                super.onFailure(error);
                if (callback != null) {
                    callback.onFailure(error);
                }
            }

            @Override
            public void onError(ApiError error) {
                super.onError(error);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        };

        ApiRequest client = requestRegistry.find(null, getClass());
        if (client instanceof MessageInboxClient) {
            ((MessageInboxClient) client).deleteMessages(notificationIds, responseListener, wrapperCallback);
        }
    }

    private void removeMessagesLocally(List notificationIds, Response.Listener listener, ApiCallback callback, MessageInboxUpdateResponse response) {
        // The cache is changed only when the response status is "success", ignoring case.
        if (data != null && response != null && "success".equalsIgnoreCase(response.getStatus())) {
            for (String messageId : (List<String>) notificationIds) {
                Iterator<NotificationModel> modelIterator = data.getMessages().iterator();
                while (modelIterator.hasNext()) {
                    NotificationModel model = modelIterator.next();

                    if (messageId.equalsIgnoreCase(model.getNotificationId())) {
                        // Removing an UNREAD message lowers the unread count by one; other
                        // statuses leave it alone. An id that matches several cached messages
                        // removes all of them.
                        if (NotificationModel.MessageStatus.UNREAD == model.getStatus()) {
                            data.setUnread(data.getUnreadCount() - 1);
                        }
                        modelIterator.remove();
                    }
                }
            }
        }

        // With no listener nothing is reported here; a status other than success goes to
        // callback.onFailure with a null error.
        if (listener != null) {
            if ("success".equalsIgnoreCase(response.getStatus())) {
                listener.onResponse(null);
            } else if (callback != null) {
                callback.onFailure(null);
            }
        }
    }

    public void deleteMessage(String notificationId, Response.Listener<Void> listener, ApiCallback callback) {
        List<String> ids = new ArrayList<>();
        ids.add(notificationId);
        deleteMessages(ids, listener, callback);
    }

    public void cancelInboxRequests() {
        ApiRequest client = requestRegistry.find(null, getClass());
        if (client instanceof MessageInboxClient) {
            client.cancelRequests();
        }
    }
}
