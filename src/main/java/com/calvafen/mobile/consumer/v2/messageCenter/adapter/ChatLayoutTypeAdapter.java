package com.calvafen.mobile.consumer.v2.messageCenter.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.calvafen.mobile.consumer.v2.messageCenter.ChatLayout;

import java.lang.reflect.Type;

/**
 * Reads the chat layout JSON into a ChatLayout. Anything that is not a JSON object gives the
 * empty layout.
 */
public class ChatLayoutTypeAdapter implements JsonDeserializer<ChatLayout> {

    @Override
    public ChatLayout deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        return json != null && json.isJsonObject() ? new ChatLayout(json.getAsJsonObject()) : new ChatLayout();
    }
}
