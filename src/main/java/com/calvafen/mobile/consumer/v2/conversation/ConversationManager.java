/*
 * Turns app-level conversation actions into ConversationService calls: it builds the style-request
 * and add-message bodies, pages messages, and passes on conversation listing, deletion and
 * cancellation. requestStyling first checks that the application has a user and a session present.
 * It then joins the quiz answers into message text, a gift flag and an outfit list, and tracks an
 * analytics event before it posts. Message fetches are wrapped so that each response is normalized
 * before it reaches the caller, and the conversation is then marked as read. A boolean result of
 * false means the service had no session and sent nothing.
 */
package com.calvafen.mobile.consumer.v2.conversation;

import android.content.res.Resources;

import com.android.volley.Response;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.conversations.AddMessageRequest;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.conversations.ConversationResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.conversations.CreateConversationRequest;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.conversations.MessageResponse;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsKey;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam;
import com.calvafen.mobile.consumer.v2.quizresponse.QuestionResponse;
import com.calvafen.mobile.consumer.v2.quizresponse.QuizResponseSubmission;
import com.calvafen.mobile.consumer.v2.messageCenter.messages.models.MessageListWrapper;
import com.calvafen.mobile.consumer.v2.messageCenter.overview.models.ConversationOverviewWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates conversations, adds and fetches messages,
 * and fetches, marks as read and deletes conversations.
 */
public class ConversationManager {

    /**
     * Performs every network call; this class keeps no other state and no request ids of its own.
     */
    private final ConversationService service;

    public ConversationManager(ConversationService service) {
        this.service = service;
    }


    /**
     * Creates a style request conversation from the answers given in the style quiz and the get-styled form.
     * Does nothing unless the user and session are present.
     */
    public void requestStyling(
            String customerId, String sessionId,
            Map<String, Object> getStyledResponse, QuizResponseSubmission response, Resources resources,
            Response.Listener<ConversationResponse> listener,
            ApiCallback callback) {

        // The application user and session must both be present; otherwise the method returns
        // without calling the listener or the callback.
        if(!isReady()){
            return;
        }

        // response must not be null. If its answer map is null, the method ends silently.
        Map<String,QuestionResponse> questions = response.getResponseMap();

        if(questions == null){
            return;
        }

        /* ----------------------------------------------------------------------------
        Collect the answers provided
        ---------------------------------------------------------------------------- */
        StringBuilder itemLookingFor = new StringBuilder();
        List<String> outfits = new ArrayList<>();
        // Answers are joined with " & ", and the separator is skipped after the last answer:
        // "Tops" and "Shoes" give "Tops & Shoes". Each answer also goes into the outfit list.
        if (questions.get("itemsLookingFor") != null ) {
            int i = 0;
            for(String item : questions.get("itemsLookingFor").getAnswerValues().values()){
                outfits.add(item);
                itemLookingFor.append(item);
                if(i != questions.get("itemsLookingFor").getAnswerValues().size()-1){
                    itemLookingFor.append(" & ");
                }
                i++;
            }
            // The free-form item from the get-styled form is added only inside this branch, so it
            // is dropped when the quiz has no itemsLookingFor answer. With it, the example above
            // becomes "Tops & Shoes & Jeans", and "Jeans" joins the outfits.
            if (getStyledResponse.get("itemsLookingFor") != null) {
                String look = getStyledResponse.get("itemsLookingFor").toString();
                outfits.add(look);
                itemLookingFor.append(" & ");
                itemLookingFor.append(look);
            }
        }


        // Defaults to "Myself" and not a gift. Only zero or one answer is read. A single answer
        // becomes who the style is for, and it marks a gift when it equals "someone else",
        // ignoring case. Two or more answers keep the defaults.
        String styleMineBy = "Myself";
        boolean forGift = false;
        if (questions.get("isStyleMine") != null &&
                questions.get("isStyleMine").getAnswerValues().values().size() < 2) {
            for(String chosen : questions.get("isStyleMine").getAnswerValues().values()){
                styleMineBy = chosen;
                forGift = "someone else".equalsIgnoreCase(chosen);
            }
        }

        /* ----------------------------------------------------------------------------
        Create the conversation request
        ---------------------------------------------------------------------------- */
        final String message;
        final CreateConversationRequest.Builder builder = new CreateConversationRequest.Builder();


        // getStyledResponse must be non-null, because it is read here on every path. Without a
        // "request" entry nothing is tracked or sent, and the else branch returns.
        if (getStyledResponse.get("request") != null) {
            // The string resource receives three format arguments: who the style is for, the
            // joined items and the request text.
            message = resources.getString(R.string.convo_init_str,
                    styleMineBy,
                    itemLookingFor,
                    getStyledResponse.get("request").toString());
            builder.setText(message);
            builder.setGift(forGift);
            builder.setOutfits(outfits.toArray(new String[outfits.size()]));
            // The customer id fills the e-mail field and the session id fills the loyalty field.
            builder.setCustomerEmailId(customerId);
            builder.setLoyalty(sessionId);

            StringBuilder analyticsString = new StringBuilder();
            analyticsString.append("I need help styling: ");
            analyticsString.append(styleMineBy).append(" | ");

            for(String item : outfits){
                analyticsString.append("I'm looking for items for ");
                analyticsString.append(item).append('|');
            }
            String analyticsText = analyticsString.toString();

            /*
            I need help styling: <who the style is for> | I'm looking for items for <item 1>|I'm looking for items for <item 2>
             */

            HashMap<Object, Object> analytics = new HashMap<>();
            analytics.put(AnalyticsKey.STYLE_REQUEST, analyticsText.substring(0, analyticsText.length() - 1));
            analytics.put(AnalyticsParam.PAGE_CATEGORY_VALUE, "STYLE_REQUEST > GET_STYLED");
            CalvaFenApplication.getInstance().getAnalyticsManager()
                    .track(new AnalyticsEvent("STYLE_REQUEST > GET_STYLED", EventCategory.NAVIGATION,
                            com.calvafen.mobile.consumer.util.analytics.event.AnalyticsEvent.GET_STYLED_MINI_QUIZ.name(),
                            null, 0), analytics);

        } else {
            return;
        }

        // Reached only when a "request" entry was present, so a built conversation is always
        // preceded by its analytics event.
        service.createConversation(builder.build(), listener, callback);
    }

    public boolean addMessage(
            String customerId,
            String sessionId, String conversationId,
            String text, Response.Listener<MessageResponse> listener,
            ApiCallback callback) {
        // The customer id and session id go into the e-mail and loyalty fields. The boolean
        // returned comes from the service and is false when there is no session.
        final AddMessageRequest request = new AddMessageRequest.Builder()
                .setCustomerEmailId(customerId)
                .setConversationId(conversationId)
                .setLoyalty(sessionId)
                .setText(text)
                .build();

        return service.addMessage(request, listener, callback);
    }

    public boolean getMessages(
            String customerId,
            String sessionId, String conversationId,
            Response.Listener<MessageListWrapper> listener,
            ApiCallback callback) {

        // A null before sends no before parameter.
        return fetchMessagesPage(conversationId, null, customerId, sessionId, listener, callback);
    }

    public void getMessagesBefore(
            String customerId, String sessionId,
            String conversationId, Long before,
            Response.Listener<MessageListWrapper> listener, ApiCallback callback) {

        // The service's boolean is discarded here, so callers of this method cannot tell whether a
        // request was sent.
        fetchMessagesPage(conversationId, before, customerId, sessionId, listener, callback);
    }


    public boolean getConversations(String customerId, String sessionId, Response.Listener<ConversationOverviewWrapper> listener, ApiCallback callback) {
        return service.getConversations(customerId, sessionId, listener, callback);
    }

    public void deleteConversation(String conversationId, String customerId, String sessionId, Response.Listener<Void> listener, ApiCallback callback) {
        service.deleteConversation(conversationId, customerId, sessionId, listener, callback);
    }

    /* ----------------------------------------------------------------------------
    Private methods
    ---------------------------------------------------------------------------- */

    private boolean isReady(){
        // Each Optional holder is checked for null before isPresent is called on it, so the chain
        // never dereferences null.
        return CalvaFenApplication.getInstance().getCurrentUser() != null
                && CalvaFenApplication.getInstance().getCurrentUser().isPresent()
                && CalvaFenApplication.getInstance().getCurrentSession() != null
                && CalvaFenApplication.getInstance().getCurrentSession().isPresent();
    }

    private boolean fetchMessagesPage(
            String conversationId, Long before,
            String customerId, String sessionId,
            final Response.Listener<MessageListWrapper> listener,
            ApiCallback callback) {

        // Identity goes in the query params. before is sent as a decimal string, so 42L becomes
        // "42".
        Map<String, String> params = new HashMap<>();
        params.put("customerEmailId", customerId);
        params.put("loyalty", sessionId);
        if (before != null) {
            params.put("before", Long.toString(before));
        }

        // The caller's listener is wrapped, so every successful response passes through
        // deliverMessages first.
        return service.getMessages(conversationId, params,
                wrapper -> deliverMessages(listener, conversationId, customerId, sessionId, wrapper), callback);
    }

    private void deliverMessages(Response.Listener listener, String conversationId, String customerId, String sessionId, MessageListWrapper wrapper) {
        // The listener gets the wrapper only after normalize has run on it. A null response skips
        // the listener but still reaches the read marking below.
        if(wrapper != null) {
            wrapper.normalize();
            listener.onResponse(wrapper);
        }

        //Mark the conversation as read whenever its messages are fetched.
        service.markAsRead(conversationId, customerId, sessionId, null, null);

    }

    public void cancel() {
        service.cancelAll();
    }
}
