package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * The loyalty page layout from the config's SpecialActions/LoyaltyLayout: which cards the page
 * shows (each shows unless the layout turns it off), and the profile ("customerInfo"), rewards
 * and points activity ("activity") sections.
 */
public class LoyaltyLayoutModel {

    @SerializedName("showProfileCard")
    private boolean showProfileCard = true;

    @SerializedName("showPointsCard")
    private boolean showPointsCard = true;

    @SerializedName("showRewardsCard")
    private boolean showRewardsCard = true;

    @SerializedName("customerInfo")
    private LoyaltyCustomerInfo customerInfo = new LoyaltyCustomerInfo();

    @SerializedName("rewards")
    private RewardLayout rewards = new RewardLayout();

    @SerializedName("activity")
    private CustomerLoyaltyRecords activity = new CustomerLoyaltyRecords();

    public boolean showProfileCard() {
        return showProfileCard;
    }

    public boolean showPointsCard() {
        return showPointsCard;
    }

    public boolean showRewardsCard() {
        return showRewardsCard;
    }

    public LoyaltyCustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    public RewardLayout getReward() {
        return rewards;
    }

    public CustomerLoyaltyRecords getUserActivity() {
        return activity;
    }

    /**
     * The rewards card of the loyalty layout ("rewards"): header and empty-state texts, the
     * expiry date line, the text in the progress arc and whether a reward opens its coupon.
     * Missing texts are empty and missing fonts unstyled.
     */
    public static class RewardLayout {

        @SerializedName(value = "rewardsHeaderLabel", alternate = {"rewardsHeaderText"})
        private String rewardsHeaderText = "";

        @SerializedName("rewardsHeaderFont")
        private TextStylesModel rewardsHeaderFont = new TextStylesModel();

        @SerializedName("rewardIdFont")
        private TextStylesModel rewardIdFont = new TextStylesModel();

        @SerializedName("hasDate")
        private boolean hasDate;

        @SerializedName("datePrefixLabel")
        private String datePrefixLabel = "";

        @SerializedName("expDatePrefixFont")
        private TextStylesModel expDatePrefixFont = new TextStylesModel();

        @SerializedName("noRewardsMessage")
        private String noRewardsMessage = "";

        @SerializedName("noRewardsMsgFont")
        private TextStylesModel noRewardsMsgFont = new TextStylesModel();

        @SerializedName("rewardsArcText")
        private String rewardsArcText;

        @SerializedName("showRewardView")
        private boolean showRewardView;

        public String getRewardsHeaderText() {
            return rewardsHeaderText;
        }

        public TextStylesModel getRewardsHeaderFont() {
            return rewardsHeaderFont;
        }

        public TextStylesModel getRewardIdFont() {
            return rewardIdFont;
        }

        public boolean getHasDate() {
            return hasDate;
        }

        public String getDatePrefixLabel() {
            return datePrefixLabel;
        }

        public TextStylesModel getExpDatePrefixFont() {
            return expDatePrefixFont;
        }

        public String getNoRewardsMessage() {
            return noRewardsMessage;
        }

        public TextStylesModel getNoRewardsMsgFont() {
            return noRewardsMsgFont;
        }

        public String getRewardsArcText() {
            return rewardsArcText;
        }

        public boolean showRewardView() {
            return showRewardView;
        }
    }
}
