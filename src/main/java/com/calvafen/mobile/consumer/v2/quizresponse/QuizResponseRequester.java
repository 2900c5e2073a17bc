/*
 * Loads quiz responses from, and sends them to, the personalization quiz-response endpoint through
 * ApiClient. fetch puts the customer and quiz ids in the query string and sends no auth key.
 * submit posts a QuizResponseSubmission body along with the session's auth key. Both parse the
 * reply as a QuizResponseSubmission and pass it to the given listener or callback.
 */
package com.calvafen.mobile.consumer.v2.quizresponse;

import android.net.Uri;

import com.android.volley.Response;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Utility class to request/fetch a quiz response from the backend
 */
public class QuizResponseRequester {
    /**
     * Each list keeps the value ApiClient returns for the most recent request issued. Earlier
     * entries are cleared before each new request.
     */
    private final List<String> submitRequests = new ArrayList<>();
    private final List<String> fetchRequests = new ArrayList<>();

    @Inject
    public QuizResponseRequester() {
    }

    public void fetch(final String customerId,
                      String quizId,
                      Response.Listener<QuizResponseSubmission> listener,
                      ApiCallback callback) {
        // Uri.encode escapes both ids, so characters such as & or = cannot split the query. The
        // same string is passed as both the first and the third argument.
        String key = String.format("v1/personalization/quizResponse?customerId=%s&quizId=%s", Uri.encode(customerId), Uri.encode(quizId));
        fetchRequests.clear();
        fetchRequests.add(ApiClient.request(key,
                new HashMap<String, String>(),
                key,
                listener, callback, QuizResponseSubmission.class, true,
                Optional.<String>absent()));
    }

    public void submit(final String customerId,
                       String quizId,
                       List<QuestionResponse> responses,
                       Response.Listener<QuizResponseSubmission> listener,
                       ApiCallback callback) {
        QuizResponseSubmission submission = new QuizResponseSubmission(customerId, quizId, responses);
        // format with no arguments returns the path unchanged.
        String key = String.format("v1/personalization/quizResponse");
        // Unlike fetch, this request carries the current session's auth key, which may be absent.
        Optional<String> authKey = SessionManager.getAuthKey();
        submitRequests.clear();
        submitRequests.add(ApiClient.requestWithBody(key,
                submission,
                key,
                listener,
                callback,
                QuizResponseSubmission.class,
                true,
                authKey));
    }
}
