/*
 * Static setters that put an OrderFacade into the package-visible field of OrderHistoryActivity or
 * OrderDetailActivity. The overload is picked by the target's type, and each setter only assigns.
 */
package com.calvafen.mobile.consumer.ui.account;

import com.calvafen.mobile.consumer.v2.domain.facade.order.OrderFacade;

/**
 * Static setters for the order screens' injected fields.
 */
public final class OrderActivitiesInjector {

    public static void injectOrderFacade(OrderHistoryActivity instance, OrderFacade orderFacade) {
        instance.orderFacade = orderFacade;
    }

    public static void injectOrderFacade(OrderDetailActivity instance, OrderFacade orderFacade) {
        instance.orderFacade = orderFacade;
    }
}
