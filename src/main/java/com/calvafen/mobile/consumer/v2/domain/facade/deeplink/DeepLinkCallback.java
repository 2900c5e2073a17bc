package com.calvafen.mobile.consumer.v2.domain.facade.deeplink;

import com.calvafen.mobile.consumer.v2.deeplink.DeepLinkListener;

/**
 * What the splash gives a deep-link handler: the activity, the opening URI, and where the found
 * link goes.
 */
public interface DeepLinkCallback extends DeepLinkListener {
}
