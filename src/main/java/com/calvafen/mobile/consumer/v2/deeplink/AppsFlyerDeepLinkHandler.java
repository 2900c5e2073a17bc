/*
 * Turns AppsFlyer attribution data into DeepLinkListener calls. start registers a conversion
 * listener and starts the SDK; attach sets the listener, passes the activity's intent to the SDK
 * and sets the visitor id as customer user id. Only the first conversion or app-open payload is
 * used. A deeplink value is decoded and routed at once, while a web link is resolved through the
 * DeepLinkFacade and its result, or null on failure, is routed.
 */
package com.calvafen.mobile.consumer.v2.deeplink;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.calvafen.mobile.consumer.deeplink.DeepLink;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.v2.api.deeplink.DeepLinkFacade;
import com.calvafen.mobile.consumer.v2.api.deeplink.ResolvedLink;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppsFlyerDeepLinkHandler implements DeepLinkHandler {
	private static final Logger logger = new Logger(AppsFlyerDeepLinkHandler.class);

	private final DeepLinkFacade resolver;
	DeepLinkListener listener;

	public AppsFlyerDeepLinkHandler(DeepLinkFacade resolver) {
		this.resolver = resolver;
	}

	public void start(Context context, final String appsFlyerKey) {
		// Only the first conversion callback is handled
		final AtomicBoolean awaitingFirstData = new AtomicBoolean(true);
		AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
			@Override
			public void onConversionDataSuccess(Map<String, Object> map) {
				if (map != null) {
					logger.debug("onInstallConversionDataLoaded" + map.toString());
				}
				// The unchecked cast lets install conversion data share the string-keyed handler
				// with app-open data.
				handleConversionData((Map) map);
			}
			@Override
			public void onConversionDataFail(String s) {
				if (s != null) {
					logger.debug("onInstallConversionFailure" + s);
				}
			}
			@Override
			public void onAppOpenAttribution(Map<String, String> map) {
				if (map != null) {
					logger.debug("onAppOpenAttribution" + map.toString());
				}

				handleConversionData(map);
			}

			private void handleConversionData(Map<String, String> map) {
				if (!awaitingFirstData.get()) {
					return;
				}
				// The flag is cleared before the listener check, so a payload that arrives before
				// attach is consumed without reaching anyone, and later payloads are ignored.
				awaitingFirstData.set(false);
				if (listener != null) {
					// A deeplink wins over any web link; the web link falls back from weblink to
					// $original_url to $canonical_url, each taken only if the previous is null or
					// empty, and with none of them the listener is not called.
					String deepLink = map != null ? map.get("deeplink") : null;
					String webLink = map != null ? map.get("weblink") : null;
					if (TextUtils.isEmpty(webLink)) {
						webLink = map != null ? map.get("$original_url") : null;
					}
					if (TextUtils.isEmpty(webLink)) {
						webLink = map != null ? map.get("$canonical_url") : null;
					}
					if (!TextUtils.isEmpty(deepLink)) {
						deepLink = Uri.decode(deepLink);

						listener.onDeepLink(DeepLink.fromUri(Uri.parse(deepLink)));

					} else if (!TextUtils.isEmpty(webLink)) {
						try {
							// If decoding throws, the undecoded link is resolved.
							webLink = URLDecoder.decode(webLink, "UTF-8");
						} catch (UnsupportedEncodingException e) {}

						resolver.fetchDeepLink(webLink, (ResolvedLink resolvedLink) -> handleResolvedLink(resolvedLink),
								new ApiCallback(true) {
									@Override
									public void onError(ApiError error) {
										// A resolver error routes null to the listener.
										handleResolvedLink(null);
									}
								});
					}
				}
			}

			private void handleResolvedLink(ResolvedLink resolvedLink) {
				// A missing or empty resolved URL is reported as onDeepLink(null).
				if (resolvedLink == null || TextUtils.isEmpty(resolvedLink.getUrl())) {
					listener.onDeepLink(null);

				} else {
					String deepLinkUrl = resolvedLink.getUrl();
					deepLinkUrl = Uri.decode(deepLinkUrl);

					listener.onDeepLink(DeepLink.fromUri(Uri.parse(deepLinkUrl)));
				}
			}

			@Override
			public void onAttributionFailure(String s) {
				if (s != null) {
					logger.debug("onAttributionFailure" + s);
				}
			}
		};

		// init has to come before start; start needs the Application, taken from the context.
		AppsFlyerLib.getInstance().setDebugLog(false);
		AppsFlyerLib.getInstance().init(appsFlyerKey, conversionListener, context);
		AppsFlyerLib.getInstance().start((Application) context.getApplicationContext());
	}

	@Override
	public void attach(DeepLinkListener listener, String visitorId) {
		this.listener = listener;
		// listener.getActivity() must not be null here, as its intent is read.
		AppsFlyerLib.getInstance().performOnDeepLinking(listener.getActivity().getIntent(), listener.getActivity());
		AppsFlyerLib.getInstance().setCustomerUserId(visitorId);
	}
}
