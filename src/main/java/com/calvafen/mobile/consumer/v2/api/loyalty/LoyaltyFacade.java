/*
 * Builds on LoyaltyClient and shares state through the application-wide loyalty profile and the
 * injected rewards list. fetchLoyalty takes a loyalty id from the stored profile or a feature flag
 * and fetches the summary. On success it replaces the rewards list and the stored profile, then
 * calls the caller's listener. fetchLoyaltyActivity needs a stored profile, such as one set by an
 * earlier fetchLoyalty. redeemPoints turns its body values into strings, and lookupLoyalty posts a
 * profile search.
 */
package com.calvafen.mobile.consumer.v2.api.loyalty;

import android.text.TextUtils;

import com.android.volley.Response;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyActivityResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyProfileModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyRewardsModel;
import com.calvafen.mobile.consumer.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class LoyaltyFacade {

    private static final Logger LOG = new Logger(LoyaltyFacade.class);

    private final LoyaltyClient client;
    /**
     * fetchLoyalty refills this injected list in place, so anyone holding the same list sees the
     * new rewards.
     */
    private final List<LoyaltyRewardsModel> rewards;

    @Inject
    public LoyaltyFacade(LoyaltyClient client, List<LoyaltyRewardsModel> rewards) {
        this.client = client;
        this.rewards = rewards;
    }

    public void cancelLoyaltyRequests() {
        client.cancelLoyalty();
    }

    public void fetchLoyalty(final Response.Listener<LoyaltyResponse> responseListener,
                             ApiCallback callback) {
        String loyaltyId = "";

        Optional<LoyaltyProfileModel> loyaltyProfile =
                CalvaFenApplication.getInstance().getLoyaltyProfile();

        // The stored profile's id is used first. The LOYALTY_ID feature flag is the fallback only
        // when there is no profile or its id is empty. If both are empty, loyaltyId stays empty
        // and the request is refused below.
        if (loyaltyProfile.isPresent() &&
                !TextUtils.isEmpty(loyaltyProfile.get().getLoyaltyId())) {
            loyaltyId = loyaltyProfile.get().getLoyaltyId();
        } else if (!TextUtils.isEmpty(FeatureFlags.getValue(FeatureFlags.Key.LOYALTY_ID))) {
            loyaltyId = FeatureFlags.getValue(FeatureFlags.Key.LOYALTY_ID);
        }

        // A default ApiCallback is used when none is given, so both the empty-id failure below and
        // the client call have a callback to report to.
        if (callback == null) {
            callback = new ApiCallback();
        }

        if (TextUtils.isEmpty(loyaltyId)) {
            // With no id, no request is sent: the failure is reported with an ApiError built from
            // two empty strings, and the listener is never called.
            callback.onFailure(new ApiError("", ""));
            return;
        }

        client.fetchSummary(loyaltyId, new Response.Listener<LoyaltyResponse>() {
            @Override
            public void onResponse(LoyaltyResponse response) {
                LoyaltyProfileModel loyaltyProfile = response.getLoyaltyProfile();

                if (loyaltyProfile != null) {
                    // Clearing and then adding replaces the rewards in place. When the response
                    // has no profile, the rewards and the stored profile both keep their old
                    // values.
                    rewards.clear();
                    rewards.addAll(loyaltyProfile.getRewardsList());

                    CalvaFenApplication.getInstance()
                            .setLoyaltyProfile(Optional.of(response.getLoyaltyProfile()));
                }

                if (responseListener != null) {
                    responseListener.onResponse(response);
                }
            }
        }, callback);
    }

    public boolean fetchLoyaltyActivity(final int month,
                                        final Response.Listener<LoyaltyActivityResponse> responseListener,
                                        ApiCallback callback) {
        LOG.debug("getting user loyalty activity");

        Optional<LoyaltyProfileModel> loyaltyProfile =
                CalvaFenApplication.getInstance().getLoyaltyProfile();

        // Without a stored profile this returns false without calling the client. With one, it
        // returns the client's result, which is also false when no user is logged in.
        if (!loyaltyProfile.isPresent()) {
            return false;
        }

        return client.fetchActivity(loyaltyProfile.get().getLoyaltyId(), month,
                new Response.Listener<LoyaltyActivityResponse>() {
                    @Override
                    public void onResponse(LoyaltyActivityResponse loyaltyActivityResponse) {
                        responseListener.onResponse(loyaltyActivityResponse);
                    }
                }, callback
        );
    }

    public boolean redeemPoints(final String uuid,
                                final Map<String, Object> body,
                                final Response.Listener<LoyaltyResponse> responseListener,
                                ApiCallback callback) {
        LOG.debug("redeeming loyalty points");

        Map<String, String> normalizedBody = null;
        // A null or empty body becomes a null map, which LoyaltyClient replaces with an empty one.
        // Null values are dropped and the rest are sent through toString, so {points: 100, note:
        // null} becomes {points: "100"}.
        if (body != null && !body.isEmpty()) {
            normalizedBody = new HashMap<>();
            for (Map.Entry<String, Object> entry : body.entrySet()) {
                if (entry.getValue() != null) {
                    normalizedBody.put(entry.getKey(), entry.getValue().toString());
                }
            }
        }

        return client.redeemPoints(uuid, normalizedBody,
                response -> deliverResponse(responseListener, response), callback);
    }

    private static void deliverResponse(Response.Listener<LoyaltyResponse> listener, LoyaltyResponse response) {
        listener.onResponse(response);
    }

    public boolean lookupLoyalty(Map<String, Object> body,
                                 final Response.Listener<LoyaltyProfileModel> responseListener,
                                 ApiCallback callback) {
        if (callback == null) {
            callback = new ApiCallback();
        }

        return client.lookupProfile(body, new Response.Listener<LoyaltyProfileModel>() {
            @Override
            public void onResponse(LoyaltyProfileModel response) {
                if (responseListener != null) {
                    responseListener.onResponse(response);
                }
            }
        }, callback);
    }
}
