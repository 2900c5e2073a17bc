/*
 * Provides the AdsWrapper, building a new one on each call of provideAdsWrapper.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.v2.AdsWrapper;

import javax.inject.Singleton;

public class AppModule {

    @Singleton
    public AdsWrapper provideAdsWrapper()
    {
        return new AdsWrapper();
    }

}
