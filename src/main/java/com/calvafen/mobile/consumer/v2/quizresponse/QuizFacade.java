package com.calvafen.mobile.consumer.v2.quizresponse;

import com.android.volley.Response;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;

/**
 * Entry point of the quiz answers for screens, over the requester that talks to the backend.
 */
public class QuizFacade {

    private final QuizResponseRequester requester;

    public QuizFacade(QuizResponseRequester requester) {
        this.requester = requester;
    }

    /**
     * The customer's answers to the quiz, by question; they become the app's current answers.
     */
    public void fetchResponse(String customerId, String quizId,
                              final Response.Listener<QuizResponseSubmission> listener, ApiCallback callback) {
        requester.fetch(customerId, quizId, submission -> {
            submission.indexResponses();
            CalvaFenApplication.getInstance().setQuizResponseSubmission(submission);
            listener.onResponse(submission);
        }, callback);
    }
}
