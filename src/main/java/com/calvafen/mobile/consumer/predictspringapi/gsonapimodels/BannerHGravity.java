package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import android.view.Gravity;

/**
 * The banner alignment the layout calls "hAlign": where the banner sits in the cell's height.
 */
public enum BannerHGravity {
    TOP(Gravity.TOP),
    CENTER(Gravity.CENTER_VERTICAL),
    BOTTOM(Gravity.BOTTOM);

    private final int gravity;

    BannerHGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }
}
