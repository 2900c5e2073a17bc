package com.calvafen.mobile.consumer.v2.messageCenter;

import com.google.gson.JsonObject;

/**
 * The chat screen's layout from the config's SpecialActions/ChatLayout. It keeps the layout
 * object as the config sent it; a new ChatLayout is the empty layout.
 */
public class ChatLayout {

    private final JsonObject layout;

    public ChatLayout() {
        this(new JsonObject());
    }

    public ChatLayout(JsonObject layout) {
        this.layout = layout;
    }
}
