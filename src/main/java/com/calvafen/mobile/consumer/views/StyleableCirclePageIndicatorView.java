/*
 * Circle page indicator that also records a per-view style string from layout attributes, which
 * the getter exposes with null mapped to empty.
 */
package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.common.base.Strings;
import com.calvafen.mobile.consumer.AppResources;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Page indicator that keeps the string from the CalvaFenStyleable attribute. The one-argument
 * constructor reads no attributes, so the string stays null there.
 */
public class StyleableCirclePageIndicatorView extends CirclePageIndicator {

    private String styleString;

    public StyleableCirclePageIndicatorView(Context context) {
        super(context);
    }

    public StyleableCirclePageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 is the first attribute of CalvaFenStyleable; the TypedArray is recycled in
        // finally so it is handed back even if reading fails.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                AppResources.Styleables.CalvaFenStyleable,
                0, 0);
        try {
            styleString = a.getString(0);
        } finally {
            a.recycle();
        }
    }

    public StyleableCirclePageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // defStyle is passed as the default style attribute, so a theme value can supply the
        // string when the layout sets none.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                AppResources.Styleables.CalvaFenStyleable,
                defStyle, 0);
        try {
            styleString = a.getString(0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Gives an empty string when no attribute was read, for example after the one-argument
     * constructor.
     */
    public String getCalvaFenStyleString() {
        return Strings.nullToEmpty(styleString);
    }
}
