package com.calvafen.mobile.consumer.ui.product;

import com.calvafen.mobile.consumer.v2.domain.facade.notifyme.NotifyMeFacade;

/**
 * Sets the dialog's injected field directly, so it must stay non-private.
 */
public final class NotifyProductDialogFragmentInjector {

    public static void injectNotifyMeFacade(NotifyProductDialogFragment instance, NotifyMeFacade notifyMeFacade) {
        instance.notifyMeFacade = notifyMeFacade;
    }
}
