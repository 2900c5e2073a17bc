/*
 * Draws a ring as a full track, then an arc from twelve o'clock sweeping clockwise in proportion
 * to progress, with the current points in large bold text at the centre and two smaller reward
 * lines below it. Each setter stores its value, updates the paints where needed and calls
 * invalidate, so the next onDraw reads the latest state. onMeasure makes the view square.
 */
package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress (0 to 100), with the current points
 * and up to two lines of next-reward text in its centre.
 */
public class CircularProgressView extends View {

    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    /**
     * Shared by both ring paints through applyStrokeWidth; it also sets how far the ring sits
     * inside the padding.
     */
    private float strokeWidth = 20f;
    private int progress;
    private int currentPoints;
    private int nextPoints;
    private String nextRewardText = "";
    private String nextRewardTextTwo = "";

    public CircularProgressView(Context context) {
        super(context);
        init();
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this, so the paints are styled and carry the default width of 20
     * before any setter or draw.
     */
    private void init() {
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setStrokeCap(Paint.Cap.ROUND);
        finishedPaint.setColor(Color.BLACK);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setColor(Color.LTGRAY);
        pointsPaint.setTextAlign(Paint.Align.CENTER);
        pointsPaint.setColor(Color.BLACK);
        pointsPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        applyStrokeWidth();
    }

    private void applyStrokeWidth() {
        finishedPaint.setStrokeWidth(strokeWidth);
        unfinishedPaint.setStrokeWidth(strokeWidth);
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        applyStrokeWidth();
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

    public void setTextColor(int color) {
        pointsPaint.setColor(color);
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        // setProgress(130) stores 100 and setProgress(-5) stores 0, so the sweep in onDraw stays
        // between 0 and 360 degrees.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setCurrentPoints(int currentPoints) {
        this.currentPoints = currentPoints;
        invalidate();
    }

    public void setNextPoints(int nextPoints) {
        this.nextPoints = nextPoints;
        invalidate();
    }

    public void setNextRewardText(String text) {
        // Null becomes an empty string, so onDraw always has text to draw.
        nextRewardText = text == null ? "" : text;
        invalidate();
    }

    public void setNextRewardTextTwo(String text) {
        nextRewardTextTwo = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: the smaller of the two measured sides.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // When one side measures 0, the larger side is used instead, so 0x200 becomes 200x200
        // rather than collapsing.
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so half its width is inset on every side; with no
        // padding, a 200 view and stroke 20 give bounds from 10 to 190.
        float inset = strokeWidth / 2f;
        arcBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // Padding plus stroke as large as the view leaves no room, so nothing is drawn.
        if (arcBounds.width() <= 0 || arcBounds.height() <= 0) {
            return;
        }

        canvas.drawArc(arcBounds, 0f, 360f, false, unfinishedPaint);
        // Start angle -90 is twelve o'clock; progress 25 sweeps 90 degrees, ending at three
        // o'clock.
        canvas.drawArc(arcBounds, -90f, 360f * progress / 100f, false, finishedPaint);

        float centreX = arcBounds.centerX();
        float centreY = arcBounds.centerY();
        float diameter = Math.min(arcBounds.width(), arcBounds.height());
        // Text scales with the ring: a diameter of 180 gives points at size 45 and reward lines at
        // about 12.9.
        pointsPaint.setTextSize(diameter / 4f);
        textPaint.setTextSize(diameter / 14f);

        canvas.drawText(Integer.toString(currentPoints), centreX, centreY, pointsPaint);
        // Lines are 1.3 text sizes apart; at size 12.9 the two reward baselines sit about 25 and
        // 42 below the points baseline at the centre.
        float lineHeight = textPaint.getTextSize() * 1.3f;
        canvas.drawText(nextRewardText, centreX, centreY + lineHeight * 1.5f, textPaint);
        canvas.drawText(nextRewardTextTwo, centreX, centreY + lineHeight * 2.5f, textPaint);
    }
}
