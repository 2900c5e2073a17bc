package com.calvafen.mobile.consumer.v2.domain.facade.account;

import com.android.volley.Response;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoginResponse;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.v2.data.api.account.AccountApi;

import java.util.Map;

/**
 * The customer's account: logins that are not made with a password. It keeps no account data
 * (the login answer goes to LoginHelper), so clearing it only drops the requests in flight.
 */
public class AccountFacade {

    private final AccountApi api;

    public AccountFacade(AccountApi api) {
        this.api = api;
    }

    public String loginWithToken(Map<String, Object> token, Response.Listener<LoginResponse> listener,
                                 ApiCallback callback) {
        return api.loginWithToken(token, listener, callback);
    }

    /**
     * Run on sign-out.
     */
    public void clear() {
        api.cancelRequests();
    }
}
