/*
 * Stand-in for ViewPagerIndicator's CirclePageIndicator (com.viewpagerindicator). The only build a
 * registry serves is an apklib made for the old Android support library, which this AndroidX app
 * cannot use, so this is a small replacement of its own: one circle per page of an AndroidX
 * ViewPager, with the circle of the current page filled and following the swipe.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View {
    private static final int PAGE_COLOR = 0x66FFFFFF;
    private static final int FILL_COLOR = 0xFFFFFFFF;
    private static final int STROKE_COLOR = 0x66000000;

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    private ViewPager viewPager;
    private PagerAdapter observedAdapter;
    private int currentPage;
    private float pageOffset;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPage = position;
            pageOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            if (viewPager != null && viewPager.getAdapter() != null
                    && Math.abs(position - currentPage) > 1) {
                // A jump without scrolling: show the new page at once.
                currentPage = position;
                pageOffset = 0f;
            }
            invalidate();
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            observeAdapter(newAdapter);
            currentPage = pager.getCurrentItem();
            pageOffset = 0f;
            requestLayout();
            invalidate();
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3f * density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(PAGE_COLOR);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(Math.max(1f, density));
        strokePaint.setColor(STROKE_COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(FILL_COLOR);
    }

    /** Shows the pages of this pager (null detaches). Listeners set on the pager itself stay. */
    public void setViewPager(ViewPager pager) {
        if (pager == viewPager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.removeOnAdapterChangeListener(adapterListener);
        }
        viewPager = pager;
        observeAdapter(pager == null ? null : pager.getAdapter());
        currentPage = pager == null ? 0 : pager.getCurrentItem();
        pageOffset = 0f;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            pager.addOnAdapterChangeListener(adapterListener);
        }
        requestLayout();
        invalidate();
    }

    private void observeAdapter(PagerAdapter adapter) {
        if (observedAdapter == adapter) {
            return;
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
    }

    private int pageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Distance between the centres of two neighbouring circles. */
    private float spacing() {
        return radius * 3f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        float edge = radius + strokePaint.getStrokeWidth();
        int width = getPaddingLeft() + getPaddingRight()
                + (count == 0 ? 0 : (int) Math.ceil(2 * edge + (count - 1) * spacing()));
        int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * edge);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float left = getPaddingLeft();
        float innerWidth = getWidth() - left - getPaddingRight();
        float rowWidth = (count - 1) * spacing();
        float firstX = left + innerWidth / 2f - rowWidth / 2f;
        float top = getPaddingTop();
        float cy = top + (getHeight() - top - getPaddingBottom()) / 2f;

        for (int i = 0; i < count; i++) {
            float cx = firstX + i * spacing();
            canvas.drawCircle(cx, cy, radius, pagePaint);
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }

        int page = Math.max(0, Math.min(currentPage, count - 1));
        float position = page + (page < count - 1 ? pageOffset : 0f);
        canvas.drawCircle(firstX + position * spacing(), cy, radius, fillPaint);
    }
}
