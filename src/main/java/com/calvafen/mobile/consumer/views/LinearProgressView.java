/*
 * Draws a progress bar as two round-capped lines along the vertical centre of the padded area. The
 * first is a full-length track in the unfinished paint; over it runs a line from the left whose
 * length is the progress percentage of the track. The stroke width sets both paints and the
 * measured height, so setStrokeWidth asks for a new layout, while colour and progress changes only
 * redraw.
 */
package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar that fills from the left with the progress (0 to 100), drawn as a track and a
 * filled part of the stroke width's thickness, centred vertically.
 */
public class LinearProgressView extends View {

    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Thickness in pixels, shared by both paints and added to the vertical padding to give the
     * measured height.
     */
    private float strokeWidth = 20f;
    private int progress;
    private int currentPoints;
    private int nextPoints;

    public LinearProgressView(Context context) {
        super(context);
        init();
    }

    public LinearProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setStrokeCap(Paint.Cap.ROUND);
        finishedPaint.setColor(Color.BLACK);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStrokeCap(Paint.Cap.ROUND);
        unfinishedPaint.setColor(Color.LTGRAY);
        applyStrokeWidth();
    }

    private void applyStrokeWidth() {
        finishedPaint.setStrokeWidth(strokeWidth);
        unfinishedPaint.setStrokeWidth(strokeWidth);
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        applyStrokeWidth();
        // The measured height depends on the stroke, so a redraw alone would keep the old height.
        requestLayout();
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        finishedPaint.setColor(color);
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedPaint.setColor(color);
        invalidate();
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setCurrentPoints(int currentPoints) {
        this.currentPoints = currentPoints;
    }

    public void setNextPoints(int nextPoints) {
        this.nextPoints = nextPoints;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a 20 px stroke and 4 px padding above and below, the bar asks for 28 px, which the
        // parent's spec can still override.
        int height = resolveSize((int) Math.ceil(strokeWidth) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Round caps reach half the stroke past each end, so the line is inset by that much.
        float inset = strokeWidth / 2f;
        float left = getPaddingLeft() + inset;
        float right = getWidth() - getPaddingRight() - inset;
        // A view no wider than the padding plus one stroke draws nothing.
        if (right <= left) {
            return;
        }
        float centreY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(left, centreY, right, centreY, unfinishedPaint);
        // At zero, only the track is drawn.
        if (progress > 0) {
            // With a 300 px width, no padding and a 20 px stroke, the line runs from 10 to 290, so
            // 25 percent ends at 10 + 280 × 0.25 = 80.
            canvas.drawLine(left, centreY, left + (right - left) * progress / 100f, centreY, finishedPaint);
        }
    }
}
