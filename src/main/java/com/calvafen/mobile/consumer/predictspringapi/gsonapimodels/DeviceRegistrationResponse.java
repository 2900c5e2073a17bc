package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the device registration call: the installation the backend recorded for this device.
 * Only the success of the call matters to the app, so nothing reads the fields yet.
 */
public class DeviceRegistrationResponse {

    @SerializedName("installationId")
    private String installationId;

    @SerializedName("registered")
    private boolean registered;
}
