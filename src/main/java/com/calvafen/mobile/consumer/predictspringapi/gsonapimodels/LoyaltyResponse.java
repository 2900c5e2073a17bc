package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the loyalty summary and redeem calls: the customer's loyalty profile, null when the
 * reply has none.
 */
public class LoyaltyResponse {

    @SerializedName("loyaltyProfile")
    private LoyaltyProfileModel loyaltyProfile;

    public LoyaltyProfileModel getLoyaltyProfile() {
        return loyaltyProfile;
    }
}
