package com.calvafen.mobile.consumer.v2.quizresponse;

import com.google.gson.annotations.SerializedName;

/**
 * One chosen answer of a quiz question: the answer's id and its text.
 */
public class AnswerMetadata {

    @SerializedName("answerId")
    private String answerId;

    @SerializedName("answerValue")
    private String answerValue;

    public AnswerMetadata(String answerId, String answerValue) {
        this.answerId = answerId;
        this.answerValue = answerValue;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getAnswerValue() {
        return answerValue;
    }
}
