/*
 * Models one customer's answers to one quiz as JSON, plus a transient lookup of each
 * QuestionResponse by question id. The lookup starts empty and is filled only by indexResponses,
 * mergeResponse and ensureResponse. getResponse and getResponseMap read the lookup, while
 * getResponses returns the serialized list, which none of those three methods changes. A
 * submission loaded from JSON needs indexResponses before its map is used.
 */
package com.calvafen.mobile.consumer.v2.quizresponse;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuizResponseSubmission {
    @SerializedName("customerId")
    private String customerId;
    @SerializedName("quizId")
    private String quizId;
    @SerializedName("response")
    private List<QuestionResponse> responses;

    /**
     * Initialized inline and never serialized, so a Gson-built object has an empty map until it is
     * indexed.
     */
    private transient Map<String, QuestionResponse> responsesByQuestionId = new HashMap<>();

    public QuizResponseSubmission() {
    }

    public QuizResponseSubmission(String customerId,
                                  String quizId,
                                  List<QuestionResponse> responses) {
        this.customerId = customerId;
        this.quizId = quizId;
        this.responses = responses;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getQuizId() {
        return quizId;
    }

    public List<QuestionResponse> getResponses() {
        return responses;
    }

    public Map<String, QuestionResponse> getResponseMap() {
        return responsesByQuestionId;
    }

    /**
     * Each response's own indexes are rebuilt first. A later response with the same question id
     * replaces the earlier one in the map.
     */
    public void indexResponses() {
        if (responses != null) {
            for (QuestionResponse response : responses) {
                response.indexAnswers();
                responsesByQuestionId.put(response.getQuestionId(), response);
            }
        }
    }

    public QuestionResponse getResponse(String questionId) {
        if (responsesByQuestionId.containsKey(questionId)) {
            return responsesByQuestionId.get(questionId);
        }
        return null;
    }

    /**
     * An existing entry takes in the new answers only if the incoming response has answered ids,
     * and its other text only if that text is non-empty, so an empty incoming text never clears
     * stored text. With no existing entry, the incoming object is stored as is.
     */
    public void mergeResponse(String questionId, QuestionResponse additionalResponse) {
        if (responsesByQuestionId.containsKey(questionId)) {
            QuestionResponse existingResponse = responsesByQuestionId.get(questionId);
            if (additionalResponse.getAnsweredIds() != null && !additionalResponse.getAnsweredIds().isEmpty()) {
                existingResponse.mergeAnswers(additionalResponse.getAnsweredIds(), additionalResponse.getAnswerValues(),
                        additionalResponse.getAnswerMetadata());
            }
            if (!TextUtils.isEmpty(additionalResponse.getOtherText())) {
                existingResponse.setOtherText(additionalResponse.getOtherText());
            }
            responsesByQuestionId.put(questionId, existingResponse);
        } else {
            responsesByQuestionId.put(questionId, additionalResponse);
        }
    }

    /**
     * Guarantees a map entry for the question. An existing entry is left unchanged; otherText is
     * used only when a new entry with an empty metadata list is created.
     */
    public void ensureResponse(String otherText, String questionId) {
        QuestionResponse response;
        if (responsesByQuestionId.containsKey(questionId)) {
            response = responsesByQuestionId.get(questionId);
        } else {
            response = new QuestionResponse(questionId, new ArrayList<AnswerMetadata>(), otherText);
        }

        responsesByQuestionId.put(questionId, response);
    }

    /**
     * True only when the quiz id, the customer id and the response list are all null or empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(quizId) && TextUtils.isEmpty(customerId)
                && (getResponses() == null || getResponses().isEmpty());
    }
}
