/*
 * Stand-in for SpinKit's SpinKitView (com.github.ybq.android.spinkit). The SpinKit library is not
 * served by any package registry this project can use, so this plain replacement lets the app
 * compile and run: an indeterminate ProgressBar whose spinner is tinted with setColor.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public SpinKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }

    /** Tints the spinning indicator with the given ARGB colour. */
    public void setColor(int color) {
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
