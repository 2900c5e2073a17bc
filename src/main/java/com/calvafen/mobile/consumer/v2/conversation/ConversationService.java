/*
 * Sends the personalization conversation calls through ApiClient: create a style request, add a
 * message, get messages, list conversations, mark as read and delete. Each call except delete
 * first checks SessionManager.hasSession. Without a session it returns without a request,
 * reporting false where the method returns a boolean. Every call stores the id ApiClient returns
 * in a list for its kind, and cancelAll cancels the ids in the create, add-message, messages,
 * conversation and read lists.
 */
package com.calvafen.mobile.consumer.v2.conversation;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.conversations.AddMessageRequest;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.conversations.ConversationResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.conversations.CreateConversationRequest;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.conversations.MessageResponse;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.v2.messageCenter.messages.models.MessageListWrapper;
import com.calvafen.mobile.consumer.v2.messageCenter.overview.models.ConversationOverviewWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Handles network requests related to conversations.
 */
public class ConversationService {

    /**
     * One list per request kind, appended to on each call; the stored ids are what
     * ApiClient.cancel takes.
     */
    private final List<String> createRequests = new ArrayList<>();
    private final List<String> addMessageRequests = new ArrayList<>();
    private final List<String> messagesRequests = new ArrayList<>();
    private final List<String> conversationRequests = new ArrayList<>();
    private final List<String> readRequests = new ArrayList<>();
    private final List<String> deleteRequests = new ArrayList<>();

    /**
     * No-argument constructor marked for injection; the empty id lists are all the state an
     * instance starts with.
     */
    @Inject
    public ConversationService() { }

    public void createConversation(
            CreateConversationRequest request,
            Response.Listener<ConversationResponse> listener,
            ApiCallback callback) {

        // Without a session the method returns silently, so neither the listener nor the callback
        // hears about the call.
        if(!SessionManager.hasSession()){
            return;
        }

        final String endPoint = "/v1/personalization/conversations/styleRequest";
        String requestId = ApiClient.post(
                endPoint,
                request,
                endPoint,
                listener,
                callback,
                ConversationResponse.class,
                true, SessionManager.getSession());
        createRequests.add(requestId);
    }

    public boolean addMessage(
            AddMessageRequest request,
            Response.Listener<MessageResponse> listener,
            ApiCallback callback) {

        if(!SessionManager.hasSession()){
            // false tells the caller nothing was sent. true only means ApiClient.post was called;
            // the outcome arrives later through the listener or the callback.
            return false;
        }

        final String endPoint = "/v1/personalization/conversations/addMessage";
        String requestId = ApiClient.post(
                endPoint,
                request,
                endPoint,
                listener,
                callback,
                MessageResponse.class,
                true, SessionManager.getSession());
        addMessageRequests.add(requestId);

        return true;
    }

    public boolean getMessages(String conversationId, Map<String, String> params, Response.Listener<MessageListWrapper> listener, ApiCallback callback) {

        if(!SessionManager.hasSession()){
            return false;
        }

        // The conversation id becomes a path segment; the paging and identity fields arrive in
        // params from the caller.
        final String endPoint = String.format("/v1/personalization/conversations/%s/getMessages", conversationId);

        String requestId = ApiClient.get(
                endPoint,
                params,
                endPoint,
                listener,
                callback,
                MessageListWrapper.class,
                true, SessionManager.getSession());
        messagesRequests.add(requestId);
        return true;
    }

    public boolean getConversations(String customerId, String sessionId, Response.Listener<ConversationOverviewWrapper> listener,
                                    ApiCallback callback) {

        if(!SessionManager.hasSession()){
            return false;
        }

        Map<String, String> params = new HashMap<>();
        params.put("customerEmailId", customerId);
        params.put("loyalty", sessionId);

        final String endPoint = "/v1/personalization/conversations";
        String requestId = ApiClient.get(
                endPoint,
                params,
                endPoint,
                listener,
                callback,
                ConversationOverviewWrapper.class,
                true, SessionManager.getSession());
        conversationRequests.add(requestId);
        return true;
    }

    public void markAsRead(String conversationId, String customerId, String sessionId, Response.Listener<Void> listener, ApiCallback callback) {
        if(!SessionManager.hasSession()){
            return;
        }

        // The identity and the conversation id travel as the PUT body map. Void.class means no
        // response payload is parsed.
        Map<String, String> params = new HashMap<>();
        params.put("customerEmailId", customerId);
        params.put("loyalty", sessionId);
        params.put("conversationId", conversationId);

        final String endPoint = "/v1/personalization/conversations/read";
        String requestId = ApiClient.put(endPoint,
                params,
                endPoint,
                listener,
                callback,
                Void.class,
                true, SessionManager.getSession());
        readRequests.add(requestId);
    }

    public void deleteConversation(String conversationId, String customerId, String sessionId, Response.Listener<Void> listener, ApiCallback callback) {

        final String endPoint = "/v1/personalization/conversations";
        // Each value passes through Uri.encode before it goes into the query string, so ids with
        // reserved characters stay single parameters. The full string is used both as the endpoint
        // and as the argument that follows it, and no body map is sent.
        final String params = String.format(
                "%s?customerEmailId=%s&loyalty=%s&conversationId=%s",
                endPoint, Uri.encode(customerId), Uri.encode(sessionId), Uri.encode(conversationId));

        String requestId = ApiClient.request(
                Request.Method.DELETE,
                params,
                Optional.<Map<String, String>>absent(),
                params,
                listener,
                callback,
                Void.class,
                true, SessionManager.getSession());

        deleteRequests.add(requestId);
    }

    /**
     * Ids stay in the lists after they are cancelled, so a repeated call cancels the same ids
     * again.
     */
    public void cancelAll(){
        for(String requestId : createRequests) {
            ApiClient.cancel(requestId);
        }

        for(String requestId : addMessageRequests) {
            ApiClient.cancel(requestId);
        }

        for(String requestId : messagesRequests) {
            ApiClient.cancel(requestId);
        }

        for(String requestId : conversationRequests) {
            ApiClient.cancel(requestId);
        }

        for(String requestId : readRequests) {
            ApiClient.cancel(requestId);
        }
    }

}
