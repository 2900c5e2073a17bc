package com.calvafen.mobile.consumer.v2.deeplink;

import com.calvafen.mobile.consumer.v2.domain.facade.deeplink.DeepLinkCallback;

/**
 * Finds the link the app was opened or installed from through an attribution SDK (Branch,
 * AppsFlyer) and hands it to a listener. DeepLinkHandlerFactory picks the implementation.
 */
public interface DeepLinkHandler {
	/**
	 * Starts listening; visitorId is the analytics visitor id passed on to the SDK.
	 */
	void attach(DeepLinkListener listener, String visitorId);

	default void handle(DeepLinkCallback callback, String visitorId) {
		attach(callback, visitorId);
	}
}
