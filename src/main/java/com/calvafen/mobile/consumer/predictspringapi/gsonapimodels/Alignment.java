package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import android.view.Gravity;

/**
 * Horizontal text alignment of a layout text style, as the config names it ("LEFT", "CENTER",
 * "RIGHT").
 */
public enum Alignment {
    LEFT(Gravity.START | Gravity.CENTER_VERTICAL),
    CENTER(Gravity.CENTER),
    RIGHT(Gravity.END | Gravity.CENTER_VERTICAL);

    private final int alignment;

    Alignment(int alignment) {
        this.alignment = alignment;
    }

    /**
     * The matching Android gravity.
     */
    public int getAlignment() {
        return alignment;
    }
}
