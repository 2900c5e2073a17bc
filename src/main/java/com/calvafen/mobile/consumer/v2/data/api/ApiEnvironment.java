package com.calvafen.mobile.consumer.v2.data.api;

/**
 * The environment the app talks to: merchant, backend environment name (dev, staging or prod),
 * app version and the screen-size bucket that image URLs are chosen by.
 */
public class ApiEnvironment {
    private final String merchantId;
    private final String environment;
    private final String appVersion;
    private final String screenBucket;
    private final boolean production;

    public ApiEnvironment(String merchantId, String environment, String appVersion,
                          String screenBucket, boolean production) {
        this.merchantId = merchantId;
        this.environment = environment;
        this.appVersion = appVersion;
        this.screenBucket = screenBucket;
        this.production = production;
    }
}
