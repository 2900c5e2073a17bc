package com.calvafen.mobile.consumer.models;

/**
 * Where a notification came from. The names are also the ids of the notification channels the
 * notifications are posted to.
 */
public enum ChannelType {
    GCM,
    GEOFENCE
}
