/*
 * Gson fills this model from the API's JSON, matching each field to the key in its SerializedName,
 * and the code only reads it back through getters; nothing sets a field after parsing. The
 * defaults come from the field initialisers, which stay in place when a key is absent because Gson
 * builds the object through its implicit no-argument constructor. The getters hand out the stored
 * lists, tiers, JsonObject and TransactionModel themselves, not copies, so a caller that changes
 * one changes the model.
 */
package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.loyalty.LoyaltyCashRewards;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The customer's loyalty account: ids, names, points, tiers, rewards, cash rewards, store credit,
 * custom attributes and the first page of point activity. A new model (no loyalty account) and
 * keys missing from the JSON give empty texts and lists, zero points, empty tiers and
 * nextRewardPoints -1, which means there is no next reward.
 */
public class LoyaltyProfileModel {

    /**
     * Has no initialiser, so it is null when the JSON has no loyaltyId, unlike accountNumber,
     * which starts empty.
     */
    @SerializedName("loyaltyId")
    private String loyaltyId;

    @SerializedName("accountNumber")
    private String accountNumber = "";

    /**
     * firstName and lastName have no default and are null when the keys are missing.
     */
    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    /**
     * Primitive counters such as this one and lifetimePoints read 0 when the key is missing.
     */
    @SerializedName("currentPoints")
    private int currentPoints;

    @SerializedName("lifetimePoints")
    private int lifetimePoints;

    /**
     * A reply that sends 0 is kept as 0, so 0 and the -1 default mean different things to callers.
     */
    @SerializedName("nextRewardPoints")
    private int nextRewardPoints = -1;

    @SerializedName("remainingNextTierPoints")
    private int remainingNextTierPoints;

    /**
     * Starts as an empty Tier, so the getter gives a non-null tier unless the JSON sends an
     * explicit null for the key, which Gson writes over the default.
     */
    @SerializedName("currentTier")
    private Tier currentTier = new Tier();

    @SerializedName("nextTier")
    private Tier nextTier = new Tier();

    @SerializedName("tierLevelLabel")
    private String tierLevelLabel = "";

    @SerializedName("tierLevelValue")
    private String tierLevelValue = "";

    /**
     * Starts empty. getRewardsList returns this same list, so adding to or removing from the
     * result changes the model.
     */
    @SerializedName("rewardsList")
    private List<LoyaltyRewardsModel> rewardsList = new ArrayList<>();

    @SerializedName("cashRewardsList")
    private List<LoyaltyCashRewards> cashRewardsList = new ArrayList<>();

    /**
     * No default: null when missing, unlike totalRewards, which starts at BigDecimal.ZERO, so
     * arithmetic on it needs a null check first.
     */
    @SerializedName("totalCashRewards")
    private BigDecimal totalCashRewards;

    @SerializedName("totalRewards")
    private BigDecimal totalRewards = BigDecimal.ZERO;

    /**
     * Null when the reply carries no store credit.
     */
    @SerializedName("currentStoreCredit")
    private BigDecimal currentStoreCredit;

    /**
     * "POINTS" or "CREDIT": what the customer spends at checkout.
     */
    @SerializedName("rewardRedemptionType")
    private String rewardRedemptionType;

    /**
     * Kept as a raw JsonObject, so keys that the code does not model pass through unparsed; null
     * when missing.
     */
    @SerializedName("customAttributes")
    private JsonObject customAttributes;

    /**
     * Barcode format name (as in CalvaFenApplication.barcodeFormats) of the member barcode.
     */
    @SerializedName("loyaltyIdBardCodeType")
    private String loyaltyIdBardCodeType;

    /**
     * Starts as an empty TransactionModel, so a profile without activity still yields an object.
     */
    @SerializedName("transactions")
    private TransactionModel transactions = new TransactionModel();

    public String getLoyaltyId() {
        return loyaltyId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public int getCurrentPoints() {
        return currentPoints;
    }

    public int getLifetimePoints() {
        return lifetimePoints;
    }

    public int getNextRewardPoints() {
        return nextRewardPoints;
    }

    public int getRemainingNextTierPoints() {
        return remainingNextTierPoints;
    }

    public Tier getCurrentTier() {
        return currentTier;
    }

    public Tier getNextTier() {
        return nextTier;
    }

    public String getTierLevelLabel() {
        return tierLevelLabel;
    }

    public String getTierLevelValue() {
        return tierLevelValue;
    }

    public List<LoyaltyRewardsModel> getRewardsList() {
        return rewardsList;
    }

    public List<LoyaltyCashRewards> getCashRewardsList() {
        return cashRewardsList;
    }

    public BigDecimal getTotalCashRewards() {
        return totalCashRewards;
    }

    public BigDecimal getTotalRewards() {
        return totalRewards;
    }

    public BigDecimal getCurrentStoreCredit() {
        return currentStoreCredit;
    }

    public String getRewardRedemptionType() {
        return rewardRedemptionType;
    }

    public JsonObject getCustomAttributes() {
        return customAttributes;
    }

    public String getLoyaltyIdBardCodeType() {
        return loyaltyIdBardCodeType;
    }

    public TransactionModel getTransactions() {
        return transactions;
    }

    /**
     * A loyalty tier: its name, display name, title and subtitle, the points it needs, and the
     * API dates the membership started and ends.
     */
    public static class Tier {

        /**
         * name, display, title and subTitle start empty and points starts at 0.
         */
        @SerializedName("name")
        private String name = "";

        @SerializedName("display")
        private String display = "";

        @SerializedName("title")
        private String title = "";

        @SerializedName("subTitle")
        private String subTitle = "";

        @SerializedName("points")
        private int points;

        /**
         * Both dates have no default and stay null when missing; they are kept as the API's text
         * and are not parsed here.
         */
        @SerializedName("memberSinceDate")
        private String memberSinceDate;

        @SerializedName("membershipExpiryDate")
        private String membershipExpiryDate;

        public String getName() {
            return name;
        }

        public String getDisplay() {
            return display;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public int getPoints() {
            return points;
        }

        public String getMemberSinceDate() {
            return memberSinceDate;
        }

        public String getMembershipExpiryDate() {
            return membershipExpiryDate;
        }
    }
}
