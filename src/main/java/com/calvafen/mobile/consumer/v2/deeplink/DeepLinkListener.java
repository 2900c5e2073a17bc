package com.calvafen.mobile.consumer.v2.deeplink;

import android.app.Activity;
import android.net.Uri;

import com.calvafen.mobile.consumer.deeplink.DeepLink;

/**
 * Receives the link a deep-link handler found for the app's start; a null link means none.
 */
public interface DeepLinkListener {
	void onDeepLink(DeepLink deepLink);

	/**
	 * The activity the attribution SDK reads its session from.
	 */
	Activity getActivity();

	/**
	 * The URI the app was opened with, or null.
	 */
	Uri getUri();
}
