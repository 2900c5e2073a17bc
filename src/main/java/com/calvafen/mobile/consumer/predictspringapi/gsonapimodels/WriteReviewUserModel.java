/*
 * Holds the reviewer's name and e-mail as an immutable value that Gson writes under the three
 * serialized keys; the class has no getters, so the fields serve only that output.
 */
package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * The reviewer in a v2 review submission.
 */
public class WriteReviewUserModel {

    @SerializedName("firstName")
    private final String firstName;

    @SerializedName("lastName")
    private final String lastName;

    @SerializedName("email")
    private final String email;

    /**
     * Any argument may be null; a default Gson leaves null fields out of the JSON instead of
     * writing null.
     */
    public WriteReviewUserModel(String firstName, String lastName, String email) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }
}
