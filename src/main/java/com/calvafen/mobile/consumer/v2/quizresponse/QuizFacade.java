package com.calvafen.mobile.consumer.v2.quizresponse;

/**
 * Entry point of the quiz answers for screens, over the requester that talks to the backend.
 */
public class QuizFacade {

    private final QuizResponseRequester requester;

    public QuizFacade(QuizResponseRequester requester) {
        this.requester = requester;
    }
}
