package com.calvafen.mobile.consumer.util;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Helper class to allow video to be viewed fullscreen. When used in conjunction with a WebView or other
 * custom video player implementation, the <code>onShowCustomView</code> and <code>onHideCustomView</code>
 * methods of the <code>WebChromeClient</code> should be wired to the <code>showCustomView</code> and
 * <code>hideCustomView</code> methods of this class.
 */
public class FullscreenVideoHelper {
    /**
     * The activity must stay alive as long as this helper does. The container is attached to its
     * content view for that whole time.
     */
    private final AppCompatActivity activity;
    private final FrameLayout container;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private OrientationEventListener orientationListener;

    public FullscreenVideoHelper(AppCompatActivity activity) {
        this.activity = activity;
        container = new FrameLayout(activity);
        container.setVisibility(View.GONE);
        container.setBackgroundColor(Color.BLACK);
        // Added last to the content view so that it covers the normal layout when made visible.
        activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Outside fullscreen video the activity is held in portrait. Only the listener below may
        // switch to landscape.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        orientationListener = new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (isCustomViewShowing()) {
                    // Sensor degrees from 0 to 40, or 320 and above, count as upright and give
                    // portrait. Other readings give landscape, for example 270 from a device
                    // turned on its side. An unknown reading (device flat) changes nothing.
                    if (orientation == ORIENTATION_UNKNOWN) {
                        return;
                    }
                    if((orientation >= 0 && orientation <= 40) || orientation >= 320) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
        };
        orientationListener.enable();
    }

    /**
     * Shows a custom video in a fullscreen window. When this is called the supplied callback
     * should be called once the window has been dismissed. If a custom view is already showing
     * the supplied callback's <code>onCustomViewHidden</code> method is called immediately
     * and the new view is rejected.
     *
     * @param view The view to be displayed in fullscreen mode.
     * @param callback The callback used to indicate the custom view has been dismissed.
     */
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one custom view at a time. The rejected view's callback is called right away so its
        // player does not wait to be dismissed.
        if (customView != null) {
            callback.onCustomViewHidden();
        } else {
            customView = view;
            container.setVisibility(View.VISIBLE);
            container.addView(customView);
            customViewCallback = callback;

            setFullscreenFlags(true);
            orientationListener.enable();
        }
    }

    /**
     * Hides the full-screen custom view overlay. If it was visible a call to this method will
     * notify any callback that was supplied with <code>showCustomView</code> so they can act
     * accordingly.
     */
    public void hideCustomView() {
        // Disabled on every call, even when nothing is showing. showCustomView enables the
        // listener again.
        if (orientationListener != null) {
            orientationListener.disable();
        }

        if (customView == null) {
            return;
        }

        container.setVisibility(View.GONE);
        container.removeView(customView);
        // Called after the view leaves the container. customView is cleared only afterwards, so
        // isCustomViewShowing() is still true inside the callback.
        customViewCallback.onCustomViewHidden();
        customView = null;

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setFullscreenFlags(false);
    }

    /**
     * Determines whether or not a custom view is currently visible.
     *
     * @return True if a custom view is visible, false otherwise.
     */
    public boolean isCustomViewShowing() {
        return customView != null;
    }

    /**
     * Handles a press of the Back button such that the custom view is closed if one is visible.
     *
     * @return True if a custom view was visible and has been dismissed, false if one wasn't
     * visible and did not need to be.
     */
    public boolean handleBackPress() {
        if (isCustomViewShowing()) {
            hideCustomView();
            return true;
        }

        return false;
    }

    /**
     * Dismisses the custom view if one is showing; same as <code>hideCustomView</code>.
     */
    public void dismiss() {
        hideCustomView();
    }

    private void setFullscreenFlags(boolean enable) {
        if (enable) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Each branch sets one flag and clears its opposite, so the window never carries both.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getSupportActionBar().hide();
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getSupportActionBar().show();
        }

        // Makes the content view lay out again for the window size that changes with the
        // fullscreen flags.
        activity.findViewById(android.R.id.content).requestLayout();
    }
}
