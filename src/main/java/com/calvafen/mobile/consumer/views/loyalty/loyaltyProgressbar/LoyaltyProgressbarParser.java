/*
 * Turns a style JSON string and the member's loyalty profile into LoyaltyProgressbarData. parse()
 * deserializes the style with Gson and picks the progress value and maximum from the profile
 * according to the style's valuesType. It then caps progress at the maximum. For any colour the
 * style omits, it falls back to the app config's button colours.
 */
package com.calvafen.mobile.consumer.views.loyalty.loyaltyProgressbar;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ColorModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyProfileModel;

public class LoyaltyProgressbarParser {

    /**
     * A single Gson instance, reused for every parse call on this parser.
     */
    private final Gson gson;

    public LoyaltyProgressbarParser() {
        gson = new Gson();
    }

    public LoyaltyProgressbarData parse(String style, MobileConfig config,
                                        LoyaltyProfileModel loyaltyProfile) {

        ProgressbarStyleJson styleJson = gson.fromJson(style, ProgressbarStyleJson.class);
        int progress = 0;
        int max = 0;

        // Tier mode counts lifetime points toward the next tier; otherwise current points toward the next reward.
        if (loyaltyProfile != null) {
            if ("TIER_POINTS".equalsIgnoreCase(styleJson.valuesType)) {
                progress = loyaltyProfile.getLifetimePoints();
                if (loyaltyProfile.getNextTier() != null) {
                    max = loyaltyProfile.getNextTier().getPoints();
                }
            } else {
                progress = loyaltyProfile.getCurrentPoints();
                // Example: 300 current points and 200 to the next reward give progress 300 of max
                // 500.
                max = loyaltyProfile.getNextRewardPoints() + loyaltyProfile.getCurrentPoints();
            }
        }

        // This also covers tier mode with no next tier, where max stays 0: 1200 lifetime points
        // are clamped to 0 of 0. A null profile leaves both values at 0.
        if (progress > max) {
            progress = max;
        }

        // When the style has no colour object, the progress colour falls back to the secondary
        // button colour and the track to the primary one.
        return new LoyaltyProgressbarData.Builder()
                .setProgressColor(styleJson.barProgressColor != null ?
                        styleJson.barProgressColor.toAndroidColor()
                        : config.getSecondaryButtonColor())
                .setTrackColor(styleJson.barTrackColor != null ?
                        styleJson.barTrackColor.toAndroidColor()
                        : config.getPrimaryButtonColor())
                .setTrackDrawable(styleJson.barTrackDrawable)
                .setRoundCorners(styleJson.roundCorners)
                .setShowProgressValue(styleJson.showProgressValue)
                .setMax(max)
                .setProgress(progress)
                .build();
    }

    /**
     * Gson target for the style JSON. Keys absent from the JSON leave null objects and false
     * flags, so a style of {} gives reward mode, config colours, no track image, square corners
     * and no label.
     */
    private static class ProgressbarStyleJson {
        @SerializedName("valuesType") protected String valuesType;
        @SerializedName("barProgressColor") protected ColorModel barProgressColor;
        @SerializedName("barTrackColor") protected ColorModel barTrackColor;
        @SerializedName("barTrackDrawable") protected String barTrackDrawable;
        @SerializedName("roundCorners") protected boolean roundCorners;
        @SerializedName("showProgressValue") protected boolean showProgressValue;
    }

}
