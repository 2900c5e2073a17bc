package com.calvafen.mobile.consumer.util.analytics.event;

/**
 * What the user did, as reported to analytics. The event code of an action is the one listed
 * for the same name in AnalyticsEvent.
 */
public enum AnalyticsAction implements EventAction {
    ADD_ADDRESS,
    ADD_REVIEW,
    ADD_TO_BAG_STOREPICKUP,
    ADD_TO_CART,
    ADD_TO_COLLECTION,
    ADD_TO_WISHLIST,
    CANCEL_CHECKOUT,
    CART_QUANTITY,
    CLICK_STORE_DETAIL,
    CREATE_COLLECTION,
    CURRENT_LOCATION,
    CUSTOM_CMS_ACTION,
    DETAIL,
    DIAL_NUMBER,
    EDIT_REVIEW,
    FILTER_SELECT,
    FIND_IN_STORE,
    FIND_IN_STORE_TEXT,
    GET_DIRECTIONS,
    GRID_VIEW,
    HAMBURGER_OPTION,
    HAMBURGER_SUBMENU,
    LIST_VIEW,
    LOGIN_COMPLETED,
    MANAGE_BILLING_ADDRESS,
    MANAGE_BILLING_ADDRESS_CLOSE,
    MANAGE_PAYMENT_METHOD,
    MANAGE_PAYMENT_METHOD_CLOSE,
    MANAGE_SHIPPING_ADDRESS,
    MAP_VIEW,
    NOTIFY_ME_ENGAGEMENT,
    NULL_SEARCH,
    PICK_UP_INSTORE,
    PLACE_ORDER,
    PLACED_ORDER_THANK_YOU,
    PROCEED_TO_CHECKOUT,
    PROMO_APPLIED,
    REMOVE_FACET,
    REMOVE_FROM_CART,
    REMOVE_FROM_WISHLIST,
    SEARCH,
    SELECT_LOGIN,
    SELECT_LOGOUT,
    SIGN_IN,
    SIGN_UP,
    SIGN_UP_COMPLETE,
    SKIP_LOGIN,
    SOCIAL_SHARES,
    SORT_SELECT,
    STORE_LOCATOR,
    STORE_LOCATOR_AUTO,
    SUC_ASSIGNED,
    SUCCESSFUL_SEARCH,
    VIEW_CART,
    VIEW_CODE,
    WEB_LINK,
    ZOOM_IMAGE;

    /**
     * The code as listed in AnalyticsEvent: may be empty or a comma-joined list.
     */
    @Override
    public String getEventCode() {
        return AnalyticsEvent.valueOf(name()).getEventCode();
    }
}
