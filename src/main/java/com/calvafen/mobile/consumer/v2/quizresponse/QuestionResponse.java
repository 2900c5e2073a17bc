/*
 * Holds one question's answers in a Gson-mapped form, plus transient indexes built from it.
 * addAnswer, removeAnswer and indexAnswers keep the serialized answerMetadata list in step with
 * the transient answeredIds set and answerValues map. indexAnswers must run after deserialization,
 * because Gson skips transient fields and the sets stay empty. Poll results supply per-answer
 * percentages. selectedIds is touched only by the two-argument constructor, addSelectedId and its
 * getter.
 */
package com.calvafen.mobile.consumer.v2.quizresponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Represents a single question with its individual answer(s).
 */
public class QuestionResponse {
    @SerializedName("questionId")
    private String questionId;
    @SerializedName("answerMetadata")
    private List<AnswerMetadata> answerMetadata;
    @SerializedName("otherText")
    private String otherText;
    @SerializedName("pollResponse")
    private List<PollResult> pollResponses;
    // selectedIds holds the ids passed in at construction or through addSelectedId
    private final transient Set<String> selectedIds = new HashSet<String>();
    // answeredIds holds only the answerIds that were selected
    private final transient Set<String> answeredIds = new HashSet<String>();
    // answerValues maintains a Map containing only the answerIds that were selected and their corresponding text values
    private final transient HashMap<String, String> answerValues = new HashMap<String, String>();

    public QuestionResponse() {
    }

    public QuestionResponse(String questionId, String answerId) {
        this.questionId = questionId;
        this.selectedIds.add(answerId);
    }

    public QuestionResponse(String questionId, List<AnswerMetadata> answerMetadata, String otherText) {
        this.questionId = questionId;
        this.answerMetadata = answerMetadata;
        this.otherText = otherText;
    }

    public void setOtherText(String text) {
        this.otherText = text;
    }

    public void setPollResponses(final List<PollResult> polls) {
        this.pollResponses = polls;
    }

    public String getQuestionId() {
        return questionId;
    }

    public List<AnswerMetadata> getAnswerMetadata() {
        return answerMetadata;
    }

    public String getOtherText() {
        return otherText;
    }

    public List<PollResult> getPollResponses() {
        return pollResponses;
    }

    public Set<String> getSelectedIds() {
        return selectedIds;
    }


    /**
     * Adds the incoming ids and values to the indexes, but copies the incoming metadata only when
     * this response has none. For example, existing metadata [a] merged with incoming [b] keeps
     * [a], while answeredIds becomes {a, b}.
     */
    public void mergeAnswers(Set<String> additionalAnsweredIds, HashMap<String, String> additionalAnswerValues,
                             List<AnswerMetadata> updatedAnswerMetadata) {
        this.answerValues.putAll(additionalAnswerValues);
        this.answeredIds.addAll(additionalAnsweredIds);
        if(updatedAnswerMetadata != null && this.answerMetadata == null){
            this.answerMetadata = new ArrayList<>(updatedAnswerMetadata);
        }
    }

    public void addSelectedId(String id) {
        this.selectedIds.add(id);
    }

    /**
     * Empty ids are ignored. A metadata entry is appended only the first time an id is seen, so
     * addAnswer("a", "x") followed by addAnswer("a", "y") keeps "x" in both the map and the list.
     */
    public void addAnswer(String answerId, String value) {
        if (answerId.isEmpty()) {
            return;
        }
        if (!answerValues.containsKey(answerId)) {
            answerValues.put(answerId, value);
            if (answerMetadata == null) {
                answerMetadata = new ArrayList<>();
            }
            answerMetadata.add(new AnswerMetadata(answerId, value));
        }

        if (!answeredIds.contains(answerId)) {
            answeredIds.add(answerId);
        }
    }

    /**
     * Returns false with no changes when answeredIds or the metadata list is empty; otherwise it
     * returns whether the id was present in answeredIds.
     */
    public boolean removeAnswer(String id) {
        if (answeredIds == null || answeredIds.isEmpty() || answerMetadata == null || answerMetadata.isEmpty()) {
            return false;
        }
        // drops every metadata entry that belongs to this answer id
        Iterator<AnswerMetadata> metadataIterator = answerMetadata.iterator();
        while (metadataIterator.hasNext()) {
            // Metadata ids are matched ignoring case, while the map and set removals below use
            // exact case.
            if (id.equalsIgnoreCase(metadataIterator.next().getAnswerId())) {
                metadataIterator.remove();
            }
        }
        answerValues.remove(id);
        return answeredIds.remove(id);
    }

    public boolean hasAnswer(String id) {
        return answeredIds != null && !answeredIds.isEmpty() && answeredIds.contains(id);
    }

    public Set<String> getAnsweredIds() {
        return answeredIds;
    }

    public HashMap<String, String> getAnswerValues() {
        return answerValues;
    }

    /**
     * Returns an empty string when there are no poll results at all, and "0%" when results exist
     * but none has this id; the first matching entry wins.
     */
    public String getPollPercentage(String answerId) {
        if (!hasPollResponses()) {
            return "";
        }
        String pollPercent = "0%";
        for (PollResult pollResult : pollResponses){
            if(answerId.equals(pollResult.getAnswerId())) {
                pollPercent = pollResult.getPercentage();
                break;
            }
        }
        return pollPercent;
    }

    public boolean hasPollResponses() {
        return pollResponses != null && !pollResponses.isEmpty();
    }

    /**
     * Package-private; QuizResponseSubmission.indexResponses calls it to rebuild the transient
     * indexes from deserialized metadata. When two entries share an id, the later value overwrites
     * the earlier one in answerValues.
     */
    void indexAnswers() {
        if (answerMetadata != null) {
            for (AnswerMetadata answer : answerMetadata) {
                answeredIds.add(answer.getAnswerId());
                answerValues.put(answer.getAnswerId(), answer.getAnswerValue());
            }
        }
    }
}
