package com.calvafen.mobile.consumer.promotion;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.colehaan.android.R;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.views.NetworkImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A promotion, read from its JSON object (the promotion endpoint's reply, a layout cell or a saved
 * wishlist entry, which all carry "PromotionID"). The JSON is kept as it is, so the promotion can
 * be handed on and saved whole. Dates are API dates ("2021-03-04"); codes missing from the JSON
 * are absent.
 */
public class PromotionModel {

    static final String KEY_ID = "PromotionID";
    private static final String KEY_TITLE = "Title";
    private static final String KEY_DESCRIPTION = "Description";
    private static final String KEY_DISPLAY_TEXT = "DisplayText";
    private static final String KEY_IMAGE_URL = "ImageUrl";
    private static final String KEY_START_DATE = "StartDate";
    private static final String KEY_END_DATE = "EndDate";
    private static final String KEY_CHANNELS = "Channels";
    private static final String KEY_ONE_TIME = "IsOneTime";
    private static final String KEY_PROMO_CODE = "PromoCode";
    private static final String KEY_ONLINE_CODE = "OnlineCode";
    private static final String KEY_STORE_CODE = "StoreCode";
    private static final String KEY_PIN = "Pin";
    private static final String KEY_CODE_TYPE = "CodeType";
    private static final String KEY_TERMS = "Terms";
    private static final String KEY_TRACKING_LABEL = "TrackingLabel";

    private static final String CHANNEL_ONLINE = "ONLINE";
    private static final String CHANNEL_IN_STORE = "INSTORE";

    private final JSONObject json;

    public PromotionModel(JSONObject json) {
        this.json = json;
    }

    public static PromotionModel fromJson(String json) throws JSONException {
        return new PromotionModel(new JSONObject(json));
    }

    public JSONObject getJson() {
        return json;
    }

    public JSONObject toJson() {
        return json;
    }

    public String getId() {
        return json.optString(KEY_ID);
    }

    public String getPromotionId() {
        return getId();
    }

    public String getTitle() {
        return json.optString(KEY_TITLE);
    }

    public String getDescription() {
        return json.optString(KEY_DESCRIPTION);
    }

    /**
     * The short line shown under a product that carries the promotion; the title when the JSON
     * has none.
     */
    public String getDisplayText() {
        String displayText = json.optString(KEY_DISPLAY_TEXT);
        return TextUtils.isEmpty(displayText) ? getTitle() : displayText;
    }

    public String getImageUrl() {
        return json.optString(KEY_IMAGE_URL);
    }

    public String getTerms() {
        return json.optString(KEY_TERMS);
    }

    public String getTrackingLabel() {
        return json.optString(KEY_TRACKING_LABEL);
    }

    /**
     * "start - end" as the device shows dates; one side alone when the other is missing.
     */
    public String getDates() {
        String start = CalvaFenApplication.getInstance().formatDate(json.optString(KEY_START_DATE));
        String end = getExpiration();
        if (TextUtils.isEmpty(start)) {
            return end;
        }
        if (TextUtils.isEmpty(end)) {
            return start;
        }
        return start + " - " + end;
    }

    /**
     * The end date as the device shows dates; "" when the promotion does not end.
     */
    public String getExpiration() {
        return CalvaFenApplication.getInstance().formatDate(json.optString(KEY_END_DATE));
    }

    /**
     * Where the promotion can be used ("Online, In store"), from the JSON's channel list.
     */
    public String getChannels(Context context) {
        JSONArray channels = json.optJSONArray(KEY_CHANNELS);
        List<String> names = new ArrayList<>();
        if (channels != null) {
            for (int i = 0; i < channels.length(); i++) {
                String channel = channels.optString(i);
                if (CHANNEL_ONLINE.equalsIgnoreCase(channel)) {
                    names.add(context.getString(R.string.promotion_channel_online));
                } else if (CHANNEL_IN_STORE.equalsIgnoreCase(channel)) {
                    names.add(context.getString(R.string.promotion_channel_in_store));
                } else if (!TextUtils.isEmpty(channel)) {
                    names.add(channel);
                }
            }
        }
        return TextUtils.join(", ", names);
    }

    /**
     * A one-time promotion has no shared code: each customer gets their own from the server.
     */
    public boolean isOneTime() {
        return json.optBoolean(KEY_ONE_TIME, false);
    }

    public boolean isOneTimePromo() {
        return isOneTime();
    }

    public Optional<String> getPromoCode() {
        return optionalString(KEY_PROMO_CODE);
    }

    public Optional<String> getOnlineCode() {
        return optionalString(KEY_ONLINE_CODE);
    }

    public Optional<String> getStoreCode() {
        return optionalString(KEY_STORE_CODE);
    }

    public Optional<String> getPin() {
        return optionalString(KEY_PIN);
    }

    /**
     * Barcode format name of the store code.
     */
    public Optional<String> getCodeType() {
        return optionalString(KEY_CODE_TYPE);
    }

    private Optional<String> optionalString(String key) {
        if (json.isNull(key)) {
            return Optional.absent();
        }
        String value = json.optString(key);
        return TextUtils.isEmpty(value) ? Optional.<String>absent() : Optional.of(value);
    }

    /**
     * A row for promotion lists: title, display text, expiry and, when asked for, the image.
     * parent is passed to the inflater; when attachToParent is true the row is added to parent.
     */
    public View createView(Context context, boolean showImage, ViewGroup parent, boolean attachToParent) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_promotion_row, parent, false);
        ((TextView) view.findViewById(R.id.promotion_row_title)).setText(getTitle());

        TextView displayTextView = (TextView) view.findViewById(R.id.promotion_row_text);
        String displayText = json.optString(KEY_DISPLAY_TEXT);
        if (TextUtils.isEmpty(displayText)) {
            displayTextView.setVisibility(View.GONE);
        } else {
            displayTextView.setText(displayText);
        }

        TextView expiresView = (TextView) view.findViewById(R.id.promotion_row_expires);
        String expiration = getExpiration();
        if (TextUtils.isEmpty(expiration)) {
            expiresView.setVisibility(View.GONE);
        } else {
            expiresView.setText(context.getString(R.string.promotion_expires, expiration));
        }

        NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.promotion_row_image);
        if (showImage && !TextUtils.isEmpty(getImageUrl())) {
            imageView.setImageUrl(getImageUrl(), ApiClient.getImageLoader());
        } else {
            imageView.setVisibility(View.GONE);
        }
        if (attachToParent && parent != null) {
            parent.addView(view);
        }
        return view;
    }
}
