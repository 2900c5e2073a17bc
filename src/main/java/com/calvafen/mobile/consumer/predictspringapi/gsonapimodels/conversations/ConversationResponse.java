package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.conversations;

/**
 * Reply of a style request. The app reads nothing from it: the new conversation shows up in the
 * conversation list.
 */
public class ConversationResponse {
}
