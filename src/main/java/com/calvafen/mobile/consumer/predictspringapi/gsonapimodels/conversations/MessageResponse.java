package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.conversations;

/**
 * Reply of a new message. The app reads nothing from it: the message shows up when the
 * conversation's messages are fetched again.
 */
public class MessageResponse {
}
