package com.calvafen.mobile.consumer.v2.messageCenter.overview.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's conversations with stylists, as the conversation list shows them.
 */
public class ConversationOverviewWrapper {

    @SerializedName("conversations")
    private List<Conversation> conversations = new ArrayList<>();

    public List<Conversation> getConversations() {
        return conversations;
    }

    /**
     * One conversation: its id, title, the last message, how many messages are unread, and when it
     * last changed, in epoch milliseconds.
     */
    public static class Conversation {

        @SerializedName("conversationId")
        private String conversationId;

        @SerializedName("title")
        private String title;

        @SerializedName("lastMessage")
        private String lastMessage;

        @SerializedName("unreadCount")
        private int unreadCount;

        @SerializedName("updatedAt")
        private long updatedAt;

        public String getConversationId() {
            return conversationId;
        }

        public String getTitle() {
            return title;
        }

        public String getLastMessage() {
            return lastMessage;
        }

        public int getUnreadCount() {
            return unreadCount;
        }

        public long getUpdatedAt() {
            return updatedAt;
        }
    }
}
