package com.calvafen.mobile.consumer.util;

/**
 * The device id that analytics partners receive: the same id the device is registered with.
 */
public class DeviceIdUtil {

    public static String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }
}
