/*
 * Static helpers that read answer fields from a JSON object and look up per-question text and
 * metadata in a QuizResponseSubmission's response map. A null submission or an unknown question
 * yields false, an empty string or a new empty list instead of an exception.
 */
package com.calvafen.mobile.consumer.v2.quizresponse;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuizResponseUtils {

    /**
     * optString returns an empty string for a missing key, so these getters do not return null for
     * absent fields.
     */
    public static String getQId(JSONObject answer) {
        return answer.optString("qId");
    }

    public static String getOptionId(JSONObject answer) {
        return answer.optString("optionId");
    }

    public static String getOptionText(JSONObject answer) {
        return answer.optString("optionText");
    }

    public static String getSelectedMediaUrl(JSONObject answer) {
        return answer.optString("selectedMediaUrl");
    }

    /**
     * The comparison ignores case, so "single_choice" also matches; a missing answerType gives
     * false.
     */
    public static boolean isSingleChoice(JSONObject answer) {
        return answer.optString("answerType").equalsIgnoreCase("SINGLE_CHOICE");
    }

    public static boolean isPoll(JSONObject answer) {
        return answer.optString("answerType").equalsIgnoreCase("POLL");
    }

    public static boolean hasResponseText(String questionId, QuizResponseSubmission quizResponse) {
        if(quizResponse != null ) {
            if (quizResponse.getResponseMap().containsKey(questionId)) {
                QuestionResponse questionResponse = quizResponse.getResponseMap().get(questionId);
                return questionResponse != null && !TextUtils.isEmpty(questionResponse.getOtherText());
            }
        }
        return false;
    }

    /**
     * Returns an empty string both when there is no entry and when the entry's text is empty.
     */
    public static String getResponseText(String questionId, QuizResponseSubmission quizResponse) {
        if (hasResponseText(questionId, quizResponse)) {
            return quizResponse.getResponseMap().get(questionId).getOtherText();
        }
        return "";
    }


    /**
     * Returns the stored list itself, so changes made by the caller alter the submission; a fresh
     * empty list is returned when nothing is stored.
     */
    public static List<AnswerMetadata> getAnswerMetadataList(String questionId, QuizResponseSubmission quizResponse) {
        if ((quizResponse != null) && quizResponse.getResponseMap().containsKey(questionId)
                && quizResponse.getResponseMap().get(questionId).getAnswerMetadata() != null) {
            return quizResponse.getResponseMap().get(questionId).getAnswerMetadata();
        }
        return new ArrayList<>();
    }

    // returns a copy so callers can change it without touching the stored list
    public static List<AnswerMetadata> copyAnswerMetadataList(String questionId, QuizResponseSubmission quizResponse) {
        List<AnswerMetadata> answerMetadata = getAnswerMetadataList(questionId, quizResponse);
        return new ArrayList<>(answerMetadata);
    }
}
