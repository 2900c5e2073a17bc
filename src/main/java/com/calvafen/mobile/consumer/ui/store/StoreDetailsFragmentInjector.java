package com.calvafen.mobile.consumer.ui.store;

import com.calvafen.mobile.consumer.views.PageViewCache;

/**
 * Sets StoreDetailsFragment's injected video helper, which the image pager uses.
 */
public final class StoreDetailsFragmentInjector {

    public static void injectVideoHelper(StoreDetailsFragment instance, PageViewCache videoHelper) {
        instance.videoHelper = videoHelper;
    }
}
