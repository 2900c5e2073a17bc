package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame that can take every touch away from its children, so a button inside it can be shown
 * without reacting.
 */
public class TouchInterceptingFrameViewGroup extends FrameLayout {

    private boolean shouldInterceptTouchEvents = false;

    public TouchInterceptingFrameViewGroup(Context context) {
        super(context);
    }

    public TouchInterceptingFrameViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptingFrameViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShouldInterceptTouchEvents(boolean shouldInterceptTouchEvents) {
        this.shouldInterceptTouchEvents = shouldInterceptTouchEvents;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return shouldInterceptTouchEvents || super.onInterceptTouchEvent(ev);
    }
}
