package com.calvafen.mobile.consumer;

import com.colehaan.android.R;

/**
 * The app's own resource arrays that views read by name.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class Styleables {

        /**
         * Attributes of the Styleable* views; index 0 is the style string (calvaFenStyle) that
         * names the config style a view takes.
         */
        public static final int[] CalvaFenStyleable = R.styleable.CalvaFenStyleable;

        private Styleables() {
        }
    }
}
