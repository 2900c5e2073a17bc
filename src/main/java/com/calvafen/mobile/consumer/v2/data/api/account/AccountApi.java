package com.calvafen.mobile.consumer.v2.data.api.account;

import com.android.volley.Response;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoginResponse;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Account calls to the backend. Each request's tag is kept until cancelRequests.
 */
public class AccountApi {
    static final String TOKEN_LOGIN_PATH = "v1/customer/login/token";

    private final List<String> requestTags = new ArrayList<>();

    /**
     * Logs in with a stored login token (a JSON object, sent as it is). The answer is the same as
     * a password login's.
     */
    public String loginWithToken(Map<String, Object> token, Response.Listener<LoginResponse> listener,
                                 ApiCallback callback) {
        String tag = ApiClient.post(TOKEN_LOGIN_PATH, token, TOKEN_LOGIN_PATH, listener, callback,
                LoginResponse.class, false, Optional.<String>absent());
        requestTags.add(tag);
        return tag;
    }

    public void cancelRequests() {
        for (String tag : requestTags) {
            ApiClient.cancel(tag);
        }
        requestTags.clear();
    }
}
