package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose page changes drive a PageViewCache, so that only the video of the page shown
 * plays.
 */
public class PsViewPager extends ViewPager {

    private PageViewCache pageViewCache;

    public PsViewPager(Context context) {
        super(context);
    }

    public PsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the cache that follows this pager's page changes; null detaches it.
     */
    public void setPageViewCache(PageViewCache cache) {
        if (pageViewCache != null) {
            removeOnPageChangeListener(pageViewCache);
        }
        pageViewCache = cache;
        if (cache != null) {
            addOnPageChangeListener(cache);
            cache.onPageSelected(getCurrentItem());
        }
    }

    public void setVideoHelper(PageViewCache cache) {
        setPageViewCache(cache);
    }
}
