/*
 * Picks the deep-link handler from the mobile config: a Branch handler, initialised with its key,
 * whenever a Branch key is present, otherwise an AppsFlyer handler, started at once, when its key
 * is non-empty.
 */
package com.calvafen.mobile.consumer.v2.deeplink;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.v2.category.CategoryRepository;
import com.calvafen.mobile.consumer.v2.api.deeplink.DeepLinkFacade;

public final class DeepLinkHandlerFactory {
	public DeepLinkHandler createHandler(DeepLinkFacade deepLinkResolver,
										 CategoryRepository categoryRepository,
										 MobileConfig mobileConfig,
										 Context context) {
		Optional<String> branchMetricsApiKey = mobileConfig.getBranchMetricsApiKey();
		DeepLinkHandler handler;

		if (mobileConfig.getBranchMetricsApiKey().isPresent()) {
			handler = new BranchDeepLinkHandler(categoryRepository, deepLinkResolver);
			((BranchDeepLinkHandler)handler).init(context, branchMetricsApiKey.get());

		} else {
			String appsFlyerApiKey = mobileConfig.getAppsFlyerApiKey();

			if (TextUtils.isEmpty(mobileConfig.getAppsFlyerApiKey())) {
				// With neither key configured null is returned, so callers have to handle having
				// no handler.
				handler = null;

			} else {
				handler = new AppsFlyerDeepLinkHandler(deepLinkResolver);
				((AppsFlyerDeepLinkHandler)handler).start(context, appsFlyerApiKey);
			}
		}

		return handler;
	}
}
