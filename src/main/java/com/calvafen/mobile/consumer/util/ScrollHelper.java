/*
 * Scrolls a ScrollView with an animation so that a target view ends up with its top edge at the
 * vertical middle of the scroll view. The target's position is measured inside a posted Runnable,
 * and the animation length is chosen from how far the view is already scrolled.
 */
package com.calvafen.mobile.consumer.util;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;
import android.widget.ScrollView;

public class ScrollHelper {
    private ScrollView scrollView;
    private View target;

    public ScrollHelper(ScrollView scrollView, View target) {
        this.scrollView = scrollView;
        this.target = target;
    }

    public void scrollToTarget() {
        // A missing or GONE target has no position to scroll to, so nothing is posted.
        if (target == null || target.getVisibility() == View.GONE) {
            return;
        }

        // Posting delays the measurement to a later pass of the UI thread's queue, so the rect and
        // height are read when that pass runs rather than at the time of this call.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                target.getDrawingRect(rect);
                scrollView.offsetDescendantRectToMyCoords(target, rect);
                // The target's top minus half the viewport height puts that top at mid-screen; for
                // example, a top of 3000 with a height of 1000 gives a scrollY of 2500.
                int scrollY = rect.top - scrollView.getHeight() / 2;
                ObjectAnimator.ofInt(scrollView, "scrollY", scrollY).setDuration(getScrollDuration()).start();
            }
        });
    }

    /**
     * The duration depends on the current scroll offset, not on the distance to travel: above 5000
     * gives 1000 ms, between 2000 and 5000 gives 800 ms, and lower offsets give 600 ms.
     */
    private long getScrollDuration() {
        if (scrollView.getScrollY() > 5000) {
            return 1000;
        } else if (scrollView.getScrollY() < 5000 && scrollView.getScrollY() > 2000) {
            return 800;
        } else {
            return 600;
        }
    }
}
