/*
 * Calls the message inbox API for the device's installation id: it fetches the inbox, posts a
 * status for one notification and deletes notifications. Each request's id is kept in a set for
 * its kind, and cancelRequests cancels all of them. Status updates go out with a no-op listener
 * and a fresh ApiCallback, so their outcome never reaches the caller. Delete and inbox calls pass
 * the caller's listener and callback through. Every request passes Optional.absent() in the last
 * argument, where the other clients pass the session auth token.
 */
package com.calvafen.mobile.consumer.v2.api.message;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.MessageInboxGetResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.MessageInboxUpdateResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.NotificationModel;
import com.calvafen.mobile.consumer.util.DeviceInfo;
import com.calvafen.mobile.consumer.v2.data.base.ApiRequest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class MessageInboxClient implements ApiRequest<MessageInboxGetResponse> {
    private final String notificationIdKey = "notificationId";
    private final String statusKey = "status";
    private final String installationIdKey = "installationId";
    /**
     * Request ids by kind; each send adds to its set, and cancelRequests reads all three.
     */
    private Set<String> statusRequests;
    private Set<String> deleteRequests;
    private Set<String> inboxRequests;

    @Inject
    public MessageInboxClient() {
        statusRequests = new HashSet<>();
        deleteRequests = new HashSet<>();
        inboxRequests = new HashSet<>();
    }

    public void onMessageRead(String notificationId) {
    }

    public void postMessageStatus(String notificationId, NotificationModel.MessageStatus status) {
        String path = "v1/message/status";
        Map<String, Object> params = new HashMap<>();
        params.put(notificationIdKey, notificationId);
        params.put(statusKey, status);
        params.put(installationIdKey, DeviceInfo.getInstallationId());

        // Uses ApiClient.send with an Object-valued map because the status is an enum, not a
        // String.
        String requestId = ApiClient.send(path, params, path,
                MessageInboxClient::onStatusResponse, new ApiCallback(), MessageInboxUpdateResponse.class,
                true, Optional.absent());

        statusRequests.add(requestId);
    }

    private static void onStatusResponse(MessageInboxUpdateResponse response) {
        // The result of a status update is not used.
    }

    /**
     * Requests deletion of the given notifications for this installation.
     */
    public void deleteMessages(List<String> notificationIds, Response.Listener<MessageInboxUpdateResponse> listener, ApiCallback callback) {
        // Each id is followed by a comma, so ["a", "b"] gives "a,b," in the notificationId
        // parameter.
        StringBuilder sb = new StringBuilder();
        for (String id : notificationIds) {
            sb.append(id).append(',');
        }

        String path = String.format("v1/message?installationId=%s&notificationId=%s", DeviceInfo.getInstallationId(), sb.toString());

        // A DELETE with no body; the installation id and the notification ids both travel in the
        // query string.
        String requestId = ApiClient.requestWithMethod(Request.Method.DELETE, path, Optional.absent(),
                path, listener, callback, MessageInboxUpdateResponse.class, true, Optional.absent());
        deleteRequests.add(requestId);
    }

    @Override
    public void fetchInbox(final Response.Listener<MessageInboxGetResponse> listener, ApiCallback providedCallback) {
        // The installation id is the only query parameter, so the params map stays empty.
        String path = String.format("/v1/messages?installationId=%s", DeviceInfo.getInstallationId());
        Map<String, String> params = new HashMap<>();
        String requestId = ApiClient.request(path, params, path, listener, providedCallback,
                MessageInboxGetResponse.class, true, Optional.absent());
        inboxRequests.add(requestId);
    }

    @Override
    public void cancelRequests() {
        for (String s : statusRequests) {
            ApiClient.cancel(s);
        }

        for (String s : deleteRequests) {
            ApiClient.cancel(s);
        }

        for (String s : inboxRequests) {
            ApiClient.cancel(s);
        }
    }
}
