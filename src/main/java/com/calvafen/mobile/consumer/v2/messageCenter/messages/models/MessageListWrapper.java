package com.calvafen.mobile.consumer.v2.messageCenter.messages.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A page of a conversation's messages. normalize() puts them in the order they are shown.
 */
public class MessageListWrapper {

    @SerializedName("messages")
    private List<Message> messages;

    public List<Message> getMessages() {
        return messages;
    }

    /**
     * Drops missing entries and sorts the messages oldest first, so the newest is at the bottom.
     * A missing list becomes empty.
     */
    public void normalize() {
        if (messages == null) {
            messages = new ArrayList<>();
            return;
        }
        Iterator<Message> iterator = messages.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == null) {
                iterator.remove();
            }
        }
        Collections.sort(messages, new Comparator<Message>() {
            @Override
            public int compare(Message first, Message second) {
                return Long.compare(first.getCreatedAt(), second.getCreatedAt());
            }
        });
    }

    /**
     * One message: its text, who wrote it (fromCustomer is false for the stylist) and when, in
     * epoch milliseconds.
     */
    public static class Message {

        @SerializedName("messageId")
        private String messageId;

        @SerializedName("text")
        private String text;

        @SerializedName("senderName")
        private String senderName;

        @SerializedName("fromCustomer")
        private boolean fromCustomer;

        @SerializedName("createdAt")
        private long createdAt;

        public String getMessageId() {
            return messageId;
        }

        public String getText() {
            return text;
        }

        public String getSenderName() {
            return senderName;
        }

        public boolean isFromCustomer() {
            return fromCustomer;
        }

        public long getCreatedAt() {
            return createdAt;
        }
    }
}
