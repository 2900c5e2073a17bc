/*
 * Cycles a list of drawables using two stacked full-size image views, where the front one, added
 * last, covers the back one. startCrossfade shows the first image and, with two or more, posts the
 * next runnable. That runnable loads the following image behind, fades the front out, then gives
 * the front that image at full opacity and posts itself again. The running flag, removeCallbacks
 * and the animation cancel in stopCrossfade together halt the cycle; setImages, startCrossfade and
 * detaching all call it first.
 */
package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-bleed background that shows its images one after another, each fading into the next.
 * With a single image it just shows it.
 */
public class CrossfadingImagesView extends FrameLayout {
    /**
     * Each image stays fully shown this long before its fade starts, so with the 1000 ms fade a
     * new image settles every 5000 ms.
     */
    private static final long SHOW_MS = 4000L;
    private static final long FADE_MS = 1000L;

    private final List<Drawable> images = new ArrayList<>();
    private final ImageView back;
    private final ImageView front;
    /**
     * Index into images of the picture on the front view; the next runnable wraps it by the list
     * size, so with three images 2 becomes 0.
     */
    private int current = 0;
    private boolean running = false;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Drops a callback that was already posted when the cycle was stopped.
            if (!running || images.size() < 2) {
                return;
            }
            current = (current + 1) % images.size();
            // The next image goes behind, the front one fades out, then takes the next image.
            back.setImageDrawable(images.get(current));
            // The end action does not run when the animation is cancelled, so the cancel in
            // stopCrossfade also keeps it from posting another step.
            front.animate().alpha(0f).setDuration(FADE_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Front and back now show the same image, so restoring full opacity causes no
                    // visible jump.
                    front.setImageDrawable(images.get(current));
                    front.setAlpha(1f);
                    postDelayed(next, SHOW_MS);
                }
            });
        }
    };

    public CrossfadingImagesView(Context context) {
        this(context, null);
    }

    public CrossfadingImagesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrossfadingImagesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        back = createImageView(context);
        front = createImageView(context);
        addView(back);
        addView(front);
    }

    private static ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * Replaces the images; the crossfade starts over on startCrossfade.
     */
    public void setImages(List<Drawable> drawables) {
        stopCrossfade();
        images.clear();
        if (drawables != null) {
            images.addAll(drawables);
        }
    }

    /**
     * Joins a cycle already running, since each step reads the list size anew; if only one image
     * existed at startCrossfade, cycling waits for the next startCrossfade.
     */
    public void addImage(Drawable drawable) {
        images.add(drawable);
    }

    /**
     * Shows the first image and, with two or more, cycles through them.
     */
    public void startCrossfade() {
        stopCrossfade();
        current = 0;
        front.setImageDrawable(images.isEmpty() ? null : images.get(0));
        // Emptied so that, with an empty list, nothing from an earlier cycle shows behind the
        // empty front view.
        back.setImageDrawable(null);
        if (images.size() > 1) {
            running = true;
            postDelayed(next, SHOW_MS);
        }
    }

    private void stopCrossfade() {
        running = false;
        removeCallbacks(next);
        front.animate().cancel();
        // Resets opacity so a stop in the middle of a fade does not leave the front view partly
        // transparent.
        front.setAlpha(1f);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending step and the fade so neither runs off screen; a later startCrossfade
        // restarts from the first image.
        stopCrossfade();
        super.onDetachedFromWindow();
    }
}
