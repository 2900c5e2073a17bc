/*
 * Defines the analytics events as enum constants, each carrying a fixed event code string that
 * getEventCode returns. Most codes take the form eventN and a few are other words. Some are empty,
 * and some list several codes separated by commas. Codes are not unique across constants, so only
 * the constant itself, or its name, identifies an event for certain.
 */
package com.calvafen.mobile.consumer.util.analytics.event;

/**
 * Represents all possible events for analytics. Each event contains information
 * about its eventCode.
 */
public enum AnalyticsEvent {
	/**
	 * An empty code, as for FACEBOOK_LOGIN, still gives a valid constant. getEventCode returns ""
	 * for it, and a consumer that skips empty names, such as ForterTracker, sends nothing when
	 * given that code.
	 */
	ADD_ADDRESS("event1"), ADD_PAYMENT_CARD("event2"), ADD_TO_CART("scAdd"), ADD_TO_WISHLIST("event3"), BAD_PROMO_CODE(
			"event70"), BARCODE_SCAN("event88"), CANCEL_CHECKOUT("event60"), CART_QUANTITY("event4"), CATEGORY_PRODUCTS(
			"event35"), CATEGORY_SELECTED("event34"), CHANGE_TAB("event5"), CONFIG_DOWNLOAD_ERROR_WITH_TI("event66"), CURRENT_LOCATION(
			"event6"), DEBUG_MODE("event7"), DELETE_ADDRESS("event8"), DELETE_PAYMENT_CARD("event9"), DETAIL("event10"), DIAL_NUMBER(
			"event11"), EDIT_ADDRESS("event12"), EDIT_PAYMENT_CARD("event13"), FACEBOOK_LOGIN(""), FILTER_BUTTON(
			"event14"), FILTER_SELECT("event15"), GET_DIRECTIONS("event16"), GRID_VIEW("event17"), HAMBURGER_OPTION(
			"event33"), HAMBURGER_SUBMENU("event44"), INAPP_RATING_DISMISS("event49"), INAPP_RATING_FEEDBACK_DISMISS(
			"event50"), INAPP_RATING_FEEDBACK_SUBMIT("event51"), INAPP_RATING_SHOWN(""), YES_RATE_IT("event47"),
	/**
	 * NULL_SEARCH and SUCCESSFUL_SEARCH, further on, each hold two codes in one string,
	 * "event68,event26" and "event69,event26", and both share event26 with SEARCH. The string is
	 * returned whole and is not split here.
	 */
	INAPP_RATING_SHOWN_ON_ORDERS("event45"), INAPP_RATING_SHOWN_ON_USAGE("event46"), INSTAGRAM_DEEPLINK("event63"), INSTAGRAM_ENTITY_DETAIL(
			"event40"), INSTAGRAM_POST_DETAIL("event36"), INSTAGRAM_POST_DETAIL_NEXT("event37"), INSTAGRAM_POST_DETAIL_PREV(
			"event38"), INSTAGRAM_PRODUCT_DETAIL("event39"), LAYOUT("event18"), LIST_VIEW("event19"), LOG_OUT(""), LOW_MEMORY_WARNING_OCCURED(
			"event61"), MAP_VIEW("event20"), NAV_MENU("event21"), NO_FEEDBACK("event48"), NULL_SEARCH(
			"event68,event26"), ORDER_DETAIL("event42"), PLACED_ORDER_THANK_YOU("event58"), PLACE_ORDER("purchase"), PROCEED_TO_CHECKOUT(
			"scCheckout"), REGISTER_GEOFENCES_OFFLINE("event64"), REMOVE_FACET("event22"), REMOVE_FROM_CART("scRemove"), REMOVE_FROM_WISHLIST(
			"event23"), REMOVE_SORT("event24"), SCAN_CARD("event25"), SEARCH("event26"), SELECT_ADDRESSES("event52"), SELECT_CARDS(
			"event53"), SELECT_LOGIN("event55"), SELECT_LOGOUT("event56"), SELECT_ORDERS("event54"), SET_OPTION_COLOR(
			"event27"), SET_OPTION_OTHERS("event27"), SIGN_IN("event65"), SIGN_UP("event71"), SIGN_IN_FROM_USER_ACCOUNT_CONTROLLER(
			"event65"), SIGN_UP_COMPLETE("event72"), SIGN_UP_COMPLETE_CHECKBOX("event27,event28,event41"), SKIP_LOGIN(
			""), SORT_BUTTON("event28"), SORT_SELECT("event29"), STORE_LOCATOR("event30"), SUCCESSFUL_SEARCH(
			"event69,event26"), VIEW_CART("scView"), VIEW_CODE("event31"), WEB_LINK("event32"), WEB_ORDER(
			"event59"), WISHLIST_DEEPLINK("event62"), WISHLIST(""), ZIPCODE_LOOKUP("event57"), CHAT_STARTED("event90"), CHAT_FINISHED(
			"event91"), CHAT_FAILED("event92"), SUC_ASSIGNED("event93"), PROMO_APPLIED("event94"), NOTIFICATION_VIEWED(
			"event95"), FEEDFM_STATION_PLAYED("event96"), NEW_INSTALL("event97"), PIXEL_FIRED("event98"), FIND_IN_STORE(
			"event99"), FIND_IN_STORE_TEXT("event625"), FIND_IN_STORE_LOCATION("event630"), LAYOUT_FRAGMENT_SCREEN_LOAD(
			"event98"), COUPON_APPLIED("event106"), COUPON_DISCARDED("event107"), MESSAGE_SELECTED("event123"), MESSAGE_DEEPLINK_CLICKED(
			"event124"), SHOW_BARCODE_PRODUCTDETAIL("event125"), SHOW_BARCODE_CART("event126"), SHIP_TO_STORE_SELECTED(
			"event127"), LOAD_QUIZ("event129"), START_QUIZ("event30"), GO_HOME("event132"), BACK_QUIZ("event133"), EXIT_QUIZ_GO_HOME(
			"event134"), EXIT_QUIZ_CONFIRMATION("event135"), EXIT_QUIZ("event136"), NAVIGATE_BACK_IN_QUIZ("event137"), CONTINTUE_QUIZ(
			"event138"), SAVE_EXIT_QUIZ("event139"),

	/**
	 * CUSTOM_CMS_ACTION has no code. TAB_0 to TAB_4 use the consecutive codes event602 to
	 * event606.
	 */
	CUSTOM_CMS_ACTION(""), TAB_0("event602"), TAB_1("event603"), TAB_2("event604"), TAB_3("event605"), TAB_4("event606"),

	RR_PRODUCT_IMPRESSIONS("event100"), RR_PRODUCT_PLACEMENT("event101"),
	ADD_TO_BAG_STOREPICKUP("event523"),
	PICK_UP_INSTORE("event522"),
	
	STYLE_REQUEST_BUTTON_SELECTED("event701"),
	PAST_CHAT_OPENED("event702"),
	CHAT_PRODUCT_BUNDLE("event705"),
	LAUNCH_CHAT_SCREEN("event696"),
	CHAT_CONVERSATION_EXITED("event697"),
	GET_STYLED_MINI_QUIZ("event694"),
	CHAT_LAYOUT("event695"),
	
	/**
	 * STORE_LOCATOR_AUTO combines codes that other constants use alone: event34 belongs to
	 * CATEGORY_SELECTED and event625 to FIND_IN_STORE_TEXT. CLICK_STORE_DETAIL reuses event38 of
	 * INSTAGRAM_POST_DETAIL_PREV.
	 */
	STORE_LOCATOR_AUTO("event34,event625"),
	CLICK_STORE_DETAIL("event38"), ZOOM_IMAGE("event142"), MANAGE_SHIPPING_ADDRESS(""), MANAGE_BILLING_ADDRESS(""), MANAGE_PAYMENT_METHOD(
			""), MANAGE_BILLING_ADDRESS_CLOSE(""), MANAGE_PAYMENT_METHOD_CLOSE(""), MANAGE_SHIPPING_METHOD_DIALOG_DISMISS(
			"event608"), MK_NO_EVENT_ANALYTIC(""),

	TOP_NAV_LINK_CLICK("event108"), VIDEO_ENGAGEMENT("event109"), SOCIAL_SHARES("event110"), LOGIN_COMPLETED("event65"), PROFILE_PAGE_LINK_CLICK(
			"event112"), NOTIFY_ME_ENGAGEMENT("event113"), EXPLORE_COLLECTION("event114"), FOOTER_LINK_CLICK("event116"), VOTING_BUTTON_CLICK(
			"event117"),

	/**
	 * The review and collection codes overlap the group above. For example, ADD_REVIEW and
	 * VIDEO_ENGAGEMENT are both event109, so a table keyed by event code can hold only one of
	 * them.
	 */
	ADD_REVIEW("event109"), EDIT_REVIEW("event111"), SUBMIT_REVIEW("event112"), REMOVE_FROM_COLLECTION("event114"), ADD_TO_COLLECTION(
			"event115"), REMOVE_COLLECTION("event116"), CREATE_COLLECTION("event117")
	;

	String eventCode;

	AnalyticsEvent(String eventCode) {
		this.eventCode = eventCode;
	}

	/**
	 * Returns the code exactly as declared. It is never null for these constants, but it may be
	 * empty or comma-separated.
	 */
	public String getEventCode() {
		return eventCode;
	}
}
