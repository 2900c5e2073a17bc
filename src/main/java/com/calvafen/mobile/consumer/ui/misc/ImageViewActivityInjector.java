package com.calvafen.mobile.consumer.ui.misc;

import com.calvafen.mobile.consumer.views.PageViewCache;

/**
 * Sets the activity's injected field directly, so it must stay non-private.
 */
public final class ImageViewActivityInjector {

    public static void injectProductImageVideoHelper(ImageViewActivity instance, PageViewCache productImageVideoHelper) {
        instance.productImageVideoHelper = productImageVideoHelper;
    }
}
