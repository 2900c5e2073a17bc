/*
 * Static setters that write the presenter and the notify-me facade straight into the activity's
 * package-visible @Inject fields, so they can be supplied without AndroidInjection.
 */
package com.calvafen.mobile.consumer.ui.waitformobileconfig;

import com.calvafen.mobile.consumer.v2.domain.facade.notifyme.NotifyMeFacade;

public final class WaitForMobileConfigInjector {


  public static void injectPresenter(final WaitForMobileConfigActivity waitForMobileConfigActivity,
                                     final WaitForMobileConfigPresenter presenter) {
    waitForMobileConfigActivity.waitForMobileConfigPresenter = presenter;
  }

  public static void injectNotifyMeFacade(final WaitForMobileConfigActivity activity, NotifyMeFacade notifyMeFacade) {
    activity.notifyMeFacade = notifyMeFacade;
  }

}
