/*
 * A FrameLayout that inflates a progress bar and text label and styles them from the
 * LoyaltyProgressbarData given to the constructor. initView() sets the range, swaps in a rounded
 * or square layer-list drawable and tints its progress layer. It then either fetches the track
 * image with Glide or calls applyBackground() directly, which fills the background layer and posts
 * a relayout. A one-shot layout listener moves the value label to the progress position once
 * widths are known.
 */
package com.calvafen.mobile.consumer.views.loyalty.loyaltyProgressbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.colehaan.android.R;

public class LoyaltyProgressbarView extends FrameLayout {

    @BindView(R.id.loyalty_progressbar) ProgressBar progressBar;
    @BindView(R.id.loyalty_progressbar_progress_label) TextView progressValueTV;

    private final LoyaltyProgressbarData data;
    private Drawable progressDrawable;

    public LoyaltyProgressbarView(Context context, LoyaltyProgressbarData data) {
        super(context);
        this.data = data;

        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_loyalty_progressbar, this);
        // Binding must follow inflation, because the binding looks the two views up among the
        // inflated children.
        ButterKnife.bind(this);

        progressBar.setMax(data.getMax());
        progressBar.setProgress(data.getProgress());
        if (progressDrawable == null) {
            if (data.isRoundCorners()) {
                progressDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.progressbar_loyalty_rounded,
                        null);
            } else {
                progressDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.progressbar_loyalty,
                        null);
            }
        }

        // The chosen drawable has to be a layer list with android.R.id.progress and
        // android.R.id.background layers, as the cast and layer lookups below rely on both.
        progressBar.setProgressDrawable(progressDrawable);
        LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        // SRC_IN keeps the layer's shape and alpha but replaces its colours with the progress
        // colour.
        layerDrawable.findDrawableByLayerId(android.R.id.progress)
                .setColorFilter(data.getProgressColor(), PorterDuff.Mode.SRC_IN);

        if (!TextUtils.isEmpty(data.getTrackDrawable())) {
            Glide.with(getContext())
                    .asBitmap()
                    .load(data.getTrackDrawable())
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException exception, Object model,
                                                    Target<Bitmap> target, boolean isFirstResource) {
                            // A failed load still calls applyBackground without a bitmap, so the
                            // track colour is applied. post runs the call on the UI thread.
                            progressBar.post(() -> applyBackground(layerDrawable, null));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model,
                                                       Target<Bitmap> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            progressBar.post(() -> applyBackground(layerDrawable, resource));
                            // Returning false leaves Glide's normal handling of the result in
                            // place.
                            return false;
                        }
                    }).apply(new RequestOptions()).submit();
        } else {
            applyBackground(layerDrawable, null);
        }

        if (data.isShowProgressValue()) {
            progressValueTV.setText(
                    getResources().getString(
                            R.string.loyalty_progressbar_value,
                            Integer.toString(data.getProgress())));

            // Widths are zero until layout, so positioning waits for the first global layout pass.
            // The listener removes itself so it runs only once.
            progressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                    .OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    progressBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Move the label to the progress position, keeping it inside the bar's right edge.
                    double valueCenterRatio = (double) data.getProgress() / data.getMax();

                    // Example with the bar and label at x 0 and a 1000 px bar: 300 of 500 gives
                    // 0.6, so the label moves to 600. A 120 px label then ends at 720, inside the
                    // bar. At 480 of 500 it would end at 960 + 120 = 1080, so it is pinned at 1000
                    // - 120 = 880.
                    double progressBarCenter = progressValueTV.getX() +
                                    valueCenterRatio * progressBar.getWidth();

                    double rightPadding = progressBarCenter + progressValueTV.getWidth();

                    if (rightPadding >= progressBar.getX() + progressBar.getWidth()) {
                        progressBarCenter = (double) (progressBar.getX() +
                                progressBar.getWidth()) - progressValueTV.getWidth();
                    }

                    progressValueTV.setX((float) progressBarCenter);
                }
            });
        } else {
            progressValueTV.setVisibility(GONE);
        }
    }

    /**
     * A loaded bitmap replaces the background layer, rounded to a 20 px radius when round corners
     * are on. Without a bitmap, the existing background is tinted with the track colour, or left
     * as it is when no colour is set.
     */
    private void applyBackground(LayerDrawable layerDrawable, Bitmap resource) {
        RoundedBitmapDrawable bitmapDrawable = null;
        if (resource != null) {
            bitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
            if (data.isRoundCorners()) {
                bitmapDrawable.setCornerRadius(20f);
            }
        }

        if (bitmapDrawable != null) {
            layerDrawable.setDrawableByLayerId(android.R.id.background, bitmapDrawable);
        } else if (data.getTrackColor() != null) {
            layerDrawable.findDrawableByLayerId(android.R.id.background)
                    .setColorFilter(data.getTrackColor(), PorterDuff.Mode.SRC_IN);
        }

        // Posted so the bar is laid out again after its layer has changed.
        progressBar.post(this::relayout);
    }

    private void relayout() {
        progressBar.requestLayout();
    }
}
