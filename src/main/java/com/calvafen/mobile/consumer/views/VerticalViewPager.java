package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager that scrolls vertically: the horizontal pager logic gets touch coordinates with the axes
 * swapped, and a transformer moves the pages.
 */
public class VerticalViewPager extends PsViewPager {
    public VerticalViewPager(Context context) {
        super(context);
        setupPager();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPager();
    }

    private void setupPager() {
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Swaps the X and Y axis of a {@link MotionEvent}.
     *
     * @param event The MotionEvent to be translated.
     * @return Event with swapped dimensions.
     */
    private MotionEvent swapAxes(MotionEvent event) {
        // The point is scaled, not just swapped, so it keeps its relative place. On a 1080x1920
        // view, y=960 becomes x=540.
        float width = getWidth();
        float height = getHeight();

        float swappedX = (event.getY() / height) * width;
        float swappedY = (event.getX() / width) * height;

        // The event is changed in place, so a caller that passes it on must swap it back.
        event.setLocation(swappedX, swappedY);
        return event;
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent event) {
        // Swap axes for the interception event.
        boolean intercepted = super.onInterceptTouchEvent(swapAxes(event));
        // Reset to normal dimensions before they are handled by the child.
        swapAxes(event);

        return intercepted;
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        // Swap axes for the touch event.
        return super.onTouchEvent(swapAxes(event));
    }

    private class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {


            // Only pages within one page of the current one are moved. Other pages keep their last
            // translation.
            if (position >= -1 && position <= 1) {
                // The first offset cancels the pager's own horizontal slide. The second moves the
                // page vertically by its height for each unit of position.
                float yOffset = page.getMeasuredWidth() * -position;
                float xOffset = position * page.getMeasuredHeight();

                page.setTranslationX(yOffset);
                page.setTranslationY(xOffset);
            }
        }
    }
}
