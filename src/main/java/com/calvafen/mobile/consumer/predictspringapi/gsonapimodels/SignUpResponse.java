package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a sign-up. When the account was created, accountFound is null and the rest is a
 * login answer (session, profile, ...). During a two-step sign-up, accountFound tells whether
 * an account already exists for the first step's id (true) or not (false).
 */
public class SignUpResponse extends LoginResponse {

    @SerializedName("accountFound")
    private Boolean accountFound;

    public Boolean getAccountFound() {
        return accountFound;
    }
}
