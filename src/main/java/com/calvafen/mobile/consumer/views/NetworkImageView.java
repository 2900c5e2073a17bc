package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.calvafen.mobile.consumer.util.Logger;

/**
 * Handles fetching an image from a URL as well as the life-cycle of the
 * associated request.
 */
public class NetworkImageView extends ImageView {

    private static final Logger LOG = new Logger(NetworkImageView.class);

    /** The URL of the network image to load */
    private String url;

    /**
     * Resource ID of the image to be used when the response carries no bitmap.
     */
    private int defaultImageResId;

    /**
     * Resource ID of the image to be used if the network response fails.
     */
    private int errorImageResId;

    /** Local copy of the ImageLoader. */
    private ImageLoader imageLoader;

    /** Current ImageContainer. (either in-flight or finished) */
    private ImageLoader.ImageContainer imageContainer;

    /** Runnable to invoke when the image finishes downloading */
    private Runnable onImageLoadListener;

    /** Runnable to invoke when the image download fails */
    private Runnable onImageFailedListener;

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets URL of the image that should be loaded into this view and starts loading it
     * if the view's bounds are known.
     *
     * @param url the URL that should be used.
     * @param imageLoader ImageLoader that will be used to make the request.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        this.url = url;
        this.imageLoader = imageLoader;
        // The URL has potentially changed. See if we need to load it.
        loadImage(false);
    }

    /**
     * Assigns a {@link Runnable}, {@code listener}, that will be called on the main UI thread
     * if the image is successfully loaded from the network
     *
     * @param listener The runnable to run upon load
     */
    public void setOnImageLoadListener(Runnable listener) {
        onImageLoadListener = listener;
    }

    /**
     * Assigns a {@link Runnable}, {@code listener}, that will be called on the main UI thread
     * if the image fails to load from the network
     *
     * @param listener The runnable to run upon failed load
     */
    public void setOnImageFailedListener(Runnable listener) {
        onImageFailedListener = listener;
    }

    /**
     * Sets the default image resource ID to be used for this view when the response
     * carries no bitmap.
     */
    public void setDefaultImageResId(int defaultImage) {
        defaultImageResId = defaultImage;
    }

    /**
     * Sets the error image resource ID to be used for this view in the event that the image
     * requested fails to load.
     */
    public void setErrorImageResId(int errorImage) {
        errorImageResId = errorImage;
    }

    /**
     * Loads the image for the view if it isn't already loaded.
     *
     * @param isInLayoutPass True if this was invoked from a layout pass, false otherwise.
     */
    private void loadImage(final boolean isInLayoutPass) {
        // A view that wraps content in both directions can still load while its size is 0x0. Any
        // other view waits for a layout pass.
        final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
        int width = getWidth();
        int height = getHeight();
        boolean isFullyWrapContent = getLayoutParams() != null
                && getLayoutParams().height == WRAP_CONTENT
                && getLayoutParams().width == WRAP_CONTENT;
        // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
        // view, hold off on loading the image.
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            // onLayout calls loadImage(true) again once the bounds are known.
            return;
        }

        // if the URL to be loaded in this view is empty, cancel any old requests and clear the
        // currently loaded image.
        if (TextUtils.isEmpty(url)) {
            if (imageContainer != null) {
                imageContainer.cancelRequest();
                imageContainer = null;
            }
            setImageBitmap(null);
            return;
        }

        // if there was an old request in this view, check if it needs to be canceled.
        if (imageContainer != null && imageContainer.getRequestUrl() != null) {
            if (imageContainer.getRequestUrl().equals(url)) {
                // if the request is from the same URL, return.
                return;
            } else {
                // if there is a pre-existing request, cancel it if it's fetching a different URL.
                imageContainer.cancelRequest();
                // The old bitmap is cleared so the previous image does not stay on screen while
                // the new URL loads.
                setImageBitmap(null);
            }
        }

        // The pre-existing content of this view didn't match the current URL. Load the new image
        // from the network.
        int maxWidth = Math.max(width, height);
        int maxHeight = maxWidth;

        // The request is new. Make a new request to load the image.
        imageContainer = imageLoader.get(url,
                new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error resource id of 0 means the current image is left unchanged on
                        // failure.
                        if (errorImageResId != 0) {
                            setImageResource(errorImageResId);
                        }

                        post(onImageFailedListener);
                    }

                    @Override
                    public void onResponse(final ImageLoader.ImageContainer response,
                                           boolean isImmediate) {
                        // If this was an immediate response delivered inside of a layout pass,
                        // defer setting the image by posting back to the main thread.
                        if (isImmediate && isInLayoutPass) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    // This re-enters with isImmediate false, so the normal branch
                                    // below runs.
                                    onResponse(response, false);
                                }
                            });
                            return;
                        }

                        if (response.getBitmap() != null) {
                            setImageBitmap(response.getBitmap());
                            if (onImageLoadListener != null) {
                                post(onImageLoadListener);
                            }
                        } else if (defaultImageResId != 0) {
                            setImageResource(defaultImageResId);
                        }
                    }
                }, maxWidth, maxHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A load deferred for lack of bounds, or cancelled on detach, starts here once layout
        // gives the view a size.
        loadImage(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // After this, imageContainer is null, so the next layout pass after re-attaching fetches
        // again.
        cancelRequest();
        super.onDetachedFromWindow();
    }

    /**
     * Cancels any pending image request and clears the current image.
     */
    public void cancelRequest() {
        if (imageContainer != null) {
            imageContainer.cancelRequest();
            setImageBitmap(null);
            imageContainer = null;
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws so that state-dependent drawables and the colour filter reflect the new state.
        invalidate();
    }
}
