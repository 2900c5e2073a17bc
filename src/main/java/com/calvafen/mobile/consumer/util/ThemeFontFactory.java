package com.calvafen.mobile.consumer.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Inflater factory that gives every inflated text view (buttons and fields included) the
 * theme font, keeping the bold or italic style set in the layout. Views are created by the
 * activity's AppCompat delegate; names it does not know are left to the inflater.
 */
public class ThemeFontFactory implements LayoutInflater.Factory {
    private final Typeface typeface;
    private final AppCompatActivity activity;

    public ThemeFontFactory(Typeface typeface, AppCompatActivity activity) {
        this.typeface = typeface;
        this.activity = activity;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = activity.getDelegate().createView(null, name, context, attrs);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            textView.setTypeface(typeface, current != null ? current.getStyle() : Typeface.NORMAL);
        }
        return view;
    }
}
