/*
 * Assigns the given AdsWrapper straight to an AdsLoyaltyFragment's public adsWrapper field.
 */
package com.calvafen.mobile.consumer.ui.misc;

import com.calvafen.mobile.consumer.v2.AdsWrapper;

public final class AdsLoyaltyFragmentMembersInjector {
  public static void injectAdsWrapper(AdsLoyaltyFragment instance, AdsWrapper adsWrapper) {
    instance.adsWrapper = adsWrapper;
  }
}
