/*
 * Pairs a backend notification model with the channel it arrived on; the id, type, title and
 * message getters all read through to that model.
 */
package com.calvafen.mobile.consumer.models;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.NotificationModel;

/**
 * A notification to show on the device: the message and the channel it came through.
 */
public class PushNotification {

    private final ChannelType channelType;
    private final NotificationModel model;

    /**
     * The model is not checked for null here, but the four reading getters dereference it and
     * would throw on a null one.
     */
    public PushNotification(ChannelType channelType, NotificationModel model) {
        this.channelType = channelType;
        this.model = model;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public NotificationModel getModel() {
        return model;
    }

    public String getId() {
        return model.getNotificationId();
    }

    public String getType() {
        return model.getType();
    }

    public String getTitle() {
        return model.getTitle();
    }

    public String getMessage() {
        return model.getMessage();
    }
}
