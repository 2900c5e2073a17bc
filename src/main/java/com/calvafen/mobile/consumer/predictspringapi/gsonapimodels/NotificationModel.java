package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A message sent to this device: the payload of a push or geofence notification and an entry of
 * the message inbox. type tells the kind ("CHAT" for a stylist chat message); the deep link is the
 * screen the message opens; date is an API date.
 */
public class NotificationModel {

    /**
     * Read state of an inbox message.
     */
    public enum MessageStatus {
        UNREAD,
        READ,
        DELETED
    }

    @SerializedName("notificationId")
    private String notificationId;

    @SerializedName("variantId")
    private String variantId;

    @SerializedName("type")
    private String type;

    @SerializedName("title")
    private String title;

    @SerializedName("message")
    private String message;

    @SerializedName("deepLink")
    private String deepLink;

    @SerializedName("date")
    private String date;

    @SerializedName("status")
    private MessageStatus status;

    public String getNotificationId() {
        return notificationId;
    }

    public String getVariantId() {
        return variantId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the message links nowhere.
     */
    public Uri getDeepLink() {
        return TextUtils.isEmpty(deepLink) ? null : Uri.parse(deepLink);
    }

    public String getDate() {
        return date;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    /**
     * A message can be shown when it has an id and a title.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(notificationId) && !TextUtils.isEmpty(title);
    }
}
