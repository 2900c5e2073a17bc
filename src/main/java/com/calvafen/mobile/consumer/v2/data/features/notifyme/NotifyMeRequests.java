package com.calvafen.mobile.consumer.v2.data.features.notifyme;

import com.calvafen.mobile.consumer.v2.data.api.notifyme.NotifyMeClient;

/**
 * The back-in-stock requests as the NotifyMeFacade factories provide them: the NotifyMeClient
 * calls (subscriptions, subscribe, e-mail alert).
 */
public class NotifyMeRequests extends NotifyMeClient {

    public NotifyMeRequests() {
    }
}
