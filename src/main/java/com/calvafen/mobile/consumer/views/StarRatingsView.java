/*
 * Draws five stars side by side, each built as a ten-point path, and fills them left to right to a
 * rating from 0 to 1 by clipping the filled paint to part of a star. onMeasure sets the size: the
 * height defaults to 16 dp plus padding, and the width is derived so that five square stars and
 * four gaps fit. The setters only change state and schedule a redraw; the margin setter also
 * requests a new layout, because the margin changes the width.
 */
package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of five stars filled to a rating. The rating is a fraction from 0 to 1 of the whole row,
 * so 0.9 fills four and a half stars. The unfilled part of each star is drawn in a faint shade
 * of the star colour.
 */
public class StarRatingsView extends View {
    private static final int STAR_COUNT = 5;
    private static final int DEFAULT_HEIGHT_DP = 16;

    /**
     * Two paints share one star shape: this one for the filled part, the other for the unfilled
     * background star.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    private double rating;
    private int starMarginPx;

    public StarRatingsView(Context context) {
        super(context);
        init();
    }

    public StarRatingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        fillPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setStyle(Paint.Style.FILL);
        setStarColor(Color.DKGRAY);
        setStarMargins(2);
    }

    /**
     * The filled share of the row, from 0 to 1; values outside are clamped.
     */
    public void setRating(double rating) {
        this.rating = Math.max(0.0, Math.min(1.0, rating));
        invalidate();
    }

    public void setStarColor(int color) {
        fillPaint.setColor(color);
        // The unfilled paint is the star colour at alpha 0x40, about a quarter of full opacity.
        emptyPaint.setColor(Color.argb(0x40, Color.red(color), Color.green(color), Color.blue(color)));
        invalidate();
    }

    /**
     * The space between two stars, in dp.
     */
    public void setStarMargins(int marginDp) {
        // The margin is converted from dp to pixels with the display density, so 2 dp at density
        // 2.0 gives 4 px.
        starMarginPx = Math.round(marginDp * getResources().getDisplayMetrics().density);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 with no padding and a 4 px margin, the default height is 32 px. If the
        // parent allows it, the width becomes 5 × 32 + 4 × 4 = 176 px.
        int defaultSize = Math.round(DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density);
        int height = resolveSize(defaultSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int starSize = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int width = resolveSize(STAR_COUNT * starSize + (STAR_COUNT - 1) * starMarginPx
                + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Stars are square and take the smaller of the height and the width share left after the
        // gaps. With 176 × 32 px and 4 px margins, both give 32. A view too small for a positive
        // size draws nothing.
        float size = Math.min(availableHeight,
                (availableWidth - (STAR_COUNT - 1) * starMarginPx) / (float) STAR_COUNT);
        if (size <= 0) {
            return;
        }
        float top = getPaddingTop() + (availableHeight - size) / 2f;
        // A rating of 0.9 gives 4.5 filled stars: stars 0 to 3 get fill 1, and star 4 gets 0.5 and
        // is clipped to its left half.
        double filledStars = rating * STAR_COUNT;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + starMarginPx);
            buildStar(left, top, size);
            // The faint star is always drawn first, so the filled part covers it.
            canvas.drawPath(starPath, emptyPaint);
            double fill = Math.max(0.0, Math.min(1.0, filledStars - i));
            if (fill > 0) {
                // save and restore keep this star's clip from affecting the next star.
                canvas.save();
                canvas.clipRect(left, top, left + (float) (size * fill), top + size);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Rebuilds the shared starPath as a five-pointed star inside the square of the given size at
     * left and top.
     */
    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        // Ten vertices 36 degrees apart, starting straight up at minus 90 degrees. Even points use
        // the outer radius and odd points the inner one, which is 0.4 of it.
        for (int point = 0; point < 10; point++) {
            double angle = Math.PI / 5 * point - Math.PI / 2;
            float radius = point % 2 == 0 ? outer : inner;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (point == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
