/*
 * A scroll container that calls a registered callback whenever a scroll change leaves its last
 * child's bottom edge, less that child's bottom padding, inside the visible area. Callers register
 * with setOnBottomReachedListener; the callback runs on every such scroll change, not just the
 * first.
 */
package com.calvafen.mobile.consumer.views.placeorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that notifies a listener when its content is scrolled to the bottom.
 */
public class BottomScrollViewListener extends ScrollView {
    public BottomScrollViewListener( Context context ) {
        super( context );
    }

    public BottomScrollViewListener( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public BottomScrollViewListener( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
    }

    /**
     * Slack is child bottom minus (height plus scrollY) minus child bottom padding. Example:
     * bottom 2000, height 800, scrollY 1160, padding 40 gives 2000 - 1960 - 40 = 0, so the
     * listener fires.
     */
    @Override
    protected void onScrollChanged( int l, int t, int oldl, int oldt ) {
        View view = getChildAt( getChildCount() - 1 );
        int d = view.getBottom();
        d -= (getHeight() + getScrollY());
        d -= view.getPaddingBottom();
        if (d <= 0) {
            if (bottomReachedListener != null) {
                bottomReachedListener.onBottomReached();
            }
        }
        super.onScrollChanged( l, t, oldl, oldt );
    }

    public interface OnBottomReachedListener {
        void onBottomReached();
    }


    /**
     * Stays null until set, so scrolling before registration notifies no one.
     */
    private OnBottomReachedListener bottomReachedListener = null;

    public OnBottomReachedListener getOnBottomReachedListener() {
        return bottomReachedListener;
    }

    public void setOnBottomReachedListener( OnBottomReachedListener bottomReachedListener ) {
        this.bottomReachedListener = bottomReachedListener;
    }


}
