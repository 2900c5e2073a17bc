package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.common.base.Strings;
import com.calvafen.mobile.consumer.AppResources;

/**
 * Text view that keeps the string from the CalvaFenStyleable attribute. The one-argument
 * constructor reads no attributes, so the string stays null there.
 */
public class StyleableTextView extends AppCompatTextView {

    private String styleString;

    public StyleableTextView(Context context) {
        super(context);
    }

    public StyleableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 is the first attribute of CalvaFenStyleable. The TypedArray must be
        // recycled, hence the finally.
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

    public StyleableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
     * Never returns null: a missing attribute gives "".
     */
    public String getCalvaFenStyleString() {
        return Strings.nullToEmpty(styleString);
    }
}
