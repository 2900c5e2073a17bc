package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The message inbox of this installation: its messages, newest first, and how many are unread.
 */
public class MessageInboxGetResponse {

    @SerializedName("messages")
    private List<NotificationModel> messages = new ArrayList<>();

    @SerializedName("unreadCount")
    private int unreadCount;

    public List<NotificationModel> getMessages() {
        return messages;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnread(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
