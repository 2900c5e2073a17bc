/*
 * Lets code name an analytics action through an interface rather than the enum. Each constant is
 * the AnalyticsAction value of the same name, listed in the same order, so EventAction.SEARCH ==
 * AnalyticsAction.SEARCH. AnalyticsAction implements this interface, and empty interfaces
 * elsewhere (AnalyticsKeys.Action, AnalyticsEvent2 and others) extend it only to inherit these
 * constants. A new enum value is reachable through this type only once a matching line is added
 * here.
 */
package com.calvafen.mobile.consumer.util.analytics.event;

/**
 * An analytics action. AnalyticsAction is its one implementation, and the constants here are
 * AnalyticsAction's values, so an action can be named through this type as well.
 */
public interface EventAction {
    /**
     * These are references to enum instances, not compile-time constants; reading any of them
     * initialises EventAction, which in turn initialises the AnalyticsAction enum to fetch the
     * value.
     */
    AnalyticsAction ADD_ADDRESS = AnalyticsAction.ADD_ADDRESS;
    AnalyticsAction ADD_REVIEW = AnalyticsAction.ADD_REVIEW;
    AnalyticsAction ADD_TO_BAG_STOREPICKUP = AnalyticsAction.ADD_TO_BAG_STOREPICKUP;
    AnalyticsAction ADD_TO_CART = AnalyticsAction.ADD_TO_CART;
    AnalyticsAction ADD_TO_COLLECTION = AnalyticsAction.ADD_TO_COLLECTION;
    AnalyticsAction ADD_TO_WISHLIST = AnalyticsAction.ADD_TO_WISHLIST;
    AnalyticsAction CANCEL_CHECKOUT = AnalyticsAction.CANCEL_CHECKOUT;
    AnalyticsAction CART_QUANTITY = AnalyticsAction.CART_QUANTITY;
    AnalyticsAction CLICK_STORE_DETAIL = AnalyticsAction.CLICK_STORE_DETAIL;
    AnalyticsAction CREATE_COLLECTION = AnalyticsAction.CREATE_COLLECTION;
    AnalyticsAction CURRENT_LOCATION = AnalyticsAction.CURRENT_LOCATION;
    AnalyticsAction CUSTOM_CMS_ACTION = AnalyticsAction.CUSTOM_CMS_ACTION;
    AnalyticsAction DETAIL = AnalyticsAction.DETAIL;
    AnalyticsAction DIAL_NUMBER = AnalyticsAction.DIAL_NUMBER;
    AnalyticsAction EDIT_REVIEW = AnalyticsAction.EDIT_REVIEW;
    AnalyticsAction FILTER_SELECT = AnalyticsAction.FILTER_SELECT;
    AnalyticsAction FIND_IN_STORE = AnalyticsAction.FIND_IN_STORE;
    AnalyticsAction FIND_IN_STORE_TEXT = AnalyticsAction.FIND_IN_STORE_TEXT;
    AnalyticsAction GET_DIRECTIONS = AnalyticsAction.GET_DIRECTIONS;
    AnalyticsAction GRID_VIEW = AnalyticsAction.GRID_VIEW;
    AnalyticsAction HAMBURGER_OPTION = AnalyticsAction.HAMBURGER_OPTION;
    AnalyticsAction HAMBURGER_SUBMENU = AnalyticsAction.HAMBURGER_SUBMENU;
    AnalyticsAction LIST_VIEW = AnalyticsAction.LIST_VIEW;
    AnalyticsAction LOGIN_COMPLETED = AnalyticsAction.LOGIN_COMPLETED;
    AnalyticsAction MANAGE_BILLING_ADDRESS = AnalyticsAction.MANAGE_BILLING_ADDRESS;
    AnalyticsAction MANAGE_BILLING_ADDRESS_CLOSE = AnalyticsAction.MANAGE_BILLING_ADDRESS_CLOSE;
    AnalyticsAction MANAGE_PAYMENT_METHOD = AnalyticsAction.MANAGE_PAYMENT_METHOD;
    AnalyticsAction MANAGE_PAYMENT_METHOD_CLOSE = AnalyticsAction.MANAGE_PAYMENT_METHOD_CLOSE;
    AnalyticsAction MANAGE_SHIPPING_ADDRESS = AnalyticsAction.MANAGE_SHIPPING_ADDRESS;
    AnalyticsAction MAP_VIEW = AnalyticsAction.MAP_VIEW;
    AnalyticsAction NOTIFY_ME_ENGAGEMENT = AnalyticsAction.NOTIFY_ME_ENGAGEMENT;
    AnalyticsAction NULL_SEARCH = AnalyticsAction.NULL_SEARCH;
    AnalyticsAction PICK_UP_INSTORE = AnalyticsAction.PICK_UP_INSTORE;
    /**
     * PLACE_ORDER here is the enum action; AnalyticsParam.PLACE_ORDER is an unrelated key string,
     * "place_order".
     */
    AnalyticsAction PLACE_ORDER = AnalyticsAction.PLACE_ORDER;
    AnalyticsAction PLACED_ORDER_THANK_YOU = AnalyticsAction.PLACED_ORDER_THANK_YOU;
    AnalyticsAction PROCEED_TO_CHECKOUT = AnalyticsAction.PROCEED_TO_CHECKOUT;
    AnalyticsAction PROMO_APPLIED = AnalyticsAction.PROMO_APPLIED;
    AnalyticsAction REMOVE_FACET = AnalyticsAction.REMOVE_FACET;
    AnalyticsAction REMOVE_FROM_CART = AnalyticsAction.REMOVE_FROM_CART;
    AnalyticsAction REMOVE_FROM_WISHLIST = AnalyticsAction.REMOVE_FROM_WISHLIST;
    AnalyticsAction SEARCH = AnalyticsAction.SEARCH;
    AnalyticsAction SELECT_LOGIN = AnalyticsAction.SELECT_LOGIN;
    AnalyticsAction SELECT_LOGOUT = AnalyticsAction.SELECT_LOGOUT;
    AnalyticsAction SIGN_IN = AnalyticsAction.SIGN_IN;
    AnalyticsAction SIGN_UP = AnalyticsAction.SIGN_UP;
    AnalyticsAction SIGN_UP_COMPLETE = AnalyticsAction.SIGN_UP_COMPLETE;
    AnalyticsAction SKIP_LOGIN = AnalyticsAction.SKIP_LOGIN;
    AnalyticsAction SOCIAL_SHARES = AnalyticsAction.SOCIAL_SHARES;
    AnalyticsAction SORT_SELECT = AnalyticsAction.SORT_SELECT;
    AnalyticsAction STORE_LOCATOR = AnalyticsAction.STORE_LOCATOR;
    AnalyticsAction STORE_LOCATOR_AUTO = AnalyticsAction.STORE_LOCATOR_AUTO;
    /**
     * SUC_ASSIGNED and PROMO_APPLIED are actions; AnalyticsParam has key strings of the same
     * names.
     */
    AnalyticsAction SUC_ASSIGNED = AnalyticsAction.SUC_ASSIGNED;
    AnalyticsAction SUCCESSFUL_SEARCH = AnalyticsAction.SUCCESSFUL_SEARCH;
    AnalyticsAction VIEW_CART = AnalyticsAction.VIEW_CART;
    AnalyticsAction VIEW_CODE = AnalyticsAction.VIEW_CODE;
    AnalyticsAction WEB_LINK = AnalyticsAction.WEB_LINK;
    AnalyticsAction ZOOM_IMAGE = AnalyticsAction.ZOOM_IMAGE;

    /**
     * Enum types supply name() from java.lang.Enum, so AnalyticsAction meets this without
     * declaring it; its result is the constant's declared name, e.g. "ADD_TO_CART".
     */
    String name();

    /**
     * AnalyticsAction answers by passing name() to AnalyticsEvent.valueOf, so every action needs
     * an AnalyticsEvent constant of exactly the same name, or the call throws
     * IllegalArgumentException.
     */
    String getEventCode();
}
