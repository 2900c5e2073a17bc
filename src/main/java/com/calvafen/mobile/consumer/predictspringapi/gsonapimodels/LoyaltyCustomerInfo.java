package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * The profile card of the loyalty layout ("customerInfo"): labels, fonts, the points display
 * mode, the progress bar colours and the redeem threshold. Missing texts are empty, missing fonts
 * are unstyled (the views' defaults apply) and a missing display mode is null.
 */
public class LoyaltyCustomerInfo {

    /**
     * How the points are shown: as text rows, a circular arc or a linear bar. An unknown value in
     * the config parses as null.
     */
    public enum PointDisplayType {
        TEXT,
        GRAPH,
        LINEAR,
        UNKNOWN
    }

    @SerializedName("nameFont")
    private TextStylesModel nameFont = new TextStylesModel();

    @SerializedName("accountFont")
    private TextStylesModel accountFont = new TextStylesModel();

    /**
     * Text with placeholders (":ps_account_number"...) shown as the account line.
     */
    @SerializedName("accountNumberText")
    private String accountNumberText = "";

    @SerializedName("showIdBarCode")
    private boolean showIdBarCode;

    /**
     * Text with placeholders (":ps_current_tier_date"...) shown as the member-since line.
     */
    @SerializedName("memberSinceText")
    private String memberSinceText = "";

    @SerializedName("tierMembershipDateFont")
    private TextStylesModel tierMembershipDateFont = new TextStylesModel();

    @SerializedName("currentPointsLabel")
    private String currentPointsLabel = "";

    @SerializedName("currentPointsLabelFont")
    private TextStylesModel currentPointsLabelFont = new TextStylesModel();

    @SerializedName("currentPointsValFont")
    private TextStylesModel currentPointsValFont = new TextStylesModel();

    @SerializedName("totalPointsLabel")
    private String totalPointsLabel = "";

    @SerializedName("totalPointsLabelFont")
    private TextStylesModel totalPointsLabelFont = new TextStylesModel();

    @SerializedName("statusLabel")
    private String statusLabel = "";

    @SerializedName("statusLabelFont")
    private TextStylesModel statusLabelFont = new TextStylesModel();

    @SerializedName("statusValFont")
    private TextStylesModel statusValFont = new TextStylesModel();

    @SerializedName("hidePoints")
    private boolean hidePoints;

    @SerializedName("hasRedeem")
    private boolean hasRedeem;

    @SerializedName("pointsToRedeemRewards")
    private int pointsToRedeemRewards;

    /**
     * The full scale of the progress views when the profile has no next reward.
     */
    @SerializedName("maxPoints")
    private int maxPoints;

    @SerializedName("pointDispType")
    private PointDisplayType pointDispType;

    @SerializedName("barTintColor")
    private ColorModel barTintColor = new ColorModel(1, 0, 0, 0);

    @SerializedName("barTrackColor")
    private ColorModel barTrackColor = new ColorModel(1, 221, 221, 221);

    public TextStylesModel getNameFont() {
        return nameFont;
    }

    public TextStylesModel getAccountFont() {
        return accountFont;
    }

    public String getAccountNumberText() {
        return accountNumberText;
    }

    public boolean getShowIdBarCode() {
        return showIdBarCode;
    }

    public String getMemberSinceText() {
        return memberSinceText;
    }

    public TextStylesModel getTierMembershipDateFont() {
        return tierMembershipDateFont;
    }

    public String getCurrentPointsLabel() {
        return currentPointsLabel;
    }

    public TextStylesModel getCurrentPointsLabelFont() {
        return currentPointsLabelFont;
    }

    public TextStylesModel getCurrentPointsValFont() {
        return currentPointsValFont;
    }

    public String getTotalPointsLabel() {
        return totalPointsLabel;
    }

    public TextStylesModel getTotalPointsLabelFont() {
        return totalPointsLabelFont;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public TextStylesModel getStatusLabelFont() {
        return statusLabelFont;
    }

    public TextStylesModel getStatusValFont() {
        return statusValFont;
    }

    public boolean getHidePoints() {
        return hidePoints;
    }

    public boolean getHasRedeem() {
        return hasRedeem;
    }

    public int getPointsToRedeemRewards() {
        return pointsToRedeemRewards;
    }

    public int getMaxPoints() {
        return maxPoints;
    }

    public PointDisplayType getPointDispType() {
        return pointDispType;
    }

    public ColorModel getBarTintColor() {
        return barTintColor;
    }

    public ColorModel getBarTrackColor() {
        return barTrackColor;
    }
}
