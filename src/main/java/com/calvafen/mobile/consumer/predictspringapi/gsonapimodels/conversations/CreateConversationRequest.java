/*
 * Gathers a style request's fields in a mutable Builder and freezes them into an immutable body
 * that Gson writes under the five serialized keys. The setters chain and may be called in any
 * order; build copies whatever is set at that moment.
 */
package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.conversations;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a style request: the opening message, whether it is for a gift, the outfits asked
 * for, and who asks (customer id or e-mail, and the session id in "loyalty").
 */
public class CreateConversationRequest {

    @SerializedName("text")
    private final String text;

    /**
     * A primitive, so it is always written: false when setGift was never called.
     */
    @SerializedName("gift")
    private final boolean gift;

    /**
     * Written as a JSON array of strings; left out when null.
     */
    @SerializedName("outfits")
    private final String[] outfits;

    @SerializedName("customerEmailId")
    private final String customerEmailId;

    @SerializedName("loyalty")
    private final String loyalty;

    /**
     * Private, so Builder.build is the only way to make one. The outfits array is stored as a
     * reference, not copied, so changing its elements after build changes what is sent.
     */
    private CreateConversationRequest(Builder builder) {
        this.text = builder.text;
        this.gift = builder.gift;
        this.outfits = builder.outfits;
        this.customerEmailId = builder.customerEmailId;
        this.loyalty = builder.loyalty;
    }

    public static class Builder {
        private String text;
        private boolean gift;
        private String[] outfits;
        private String customerEmailId;
        private String loyalty;

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setGift(boolean gift) {
            this.gift = gift;
            return this;
        }

        public Builder setOutfits(String[] outfits) {
            this.outfits = outfits;
            return this;
        }

        public Builder setCustomerEmailId(String customerEmailId) {
            this.customerEmailId = customerEmailId;
            return this;
        }

        public Builder setLoyalty(String loyalty) {
            this.loyalty = loyalty;
            return this;
        }

        /**
         * Checks nothing: unset strings stay null and are left out of the body by a default Gson.
         * The builder can be reused.
         */
        public CreateConversationRequest build() {
            return new CreateConversationRequest(this);
        }
    }
}
