/*
 * Collects a message's fields in a mutable Builder and freezes them into an immutable request body
 * that Gson writes under the four serialized keys. The setters chain, and they may be called in
 * any order, more than once, or not at all. build copies whatever is set at that moment.
 */
package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.conversations;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a new message in a conversation: its text, the conversation, and who sends it
 * (customer id or e-mail, and the session id in "loyalty").
 */
public class AddMessageRequest {

    @SerializedName("customerEmailId")
    private final String customerEmailId;

    @SerializedName("conversationId")
    private final String conversationId;

    @SerializedName("loyalty")
    private final String loyalty;

    @SerializedName("text")
    private final String text;

    /**
     * Private, so Builder.build is the only way to make one; the values are copied, so later
     * builder calls do not change a built request.
     */
    private AddMessageRequest(Builder builder) {
        this.customerEmailId = builder.customerEmailId;
        this.conversationId = builder.conversationId;
        this.loyalty = builder.loyalty;
        this.text = builder.text;
    }

    public static class Builder {
        private String customerEmailId;
        private String conversationId;
        private String loyalty;
        private String text;

        public Builder setCustomerEmailId(String customerEmailId) {
            this.customerEmailId = customerEmailId;
            return this;
        }

        public Builder setConversationId(String conversationId) {
            this.conversationId = conversationId;
            return this;
        }

        public Builder setLoyalty(String loyalty) {
            this.loyalty = loyalty;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * Checks nothing: an unset field stays null, and a default Gson leaves it out of the body.
         * The same builder can build further requests.
         */
        public AddMessageRequest build() {
            return new AddMessageRequest(this);
        }
    }
}
