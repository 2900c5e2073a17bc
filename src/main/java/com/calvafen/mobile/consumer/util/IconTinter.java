package com.calvafen.mobile.consumer.util;

import android.graphics.PorterDuff;
import android.widget.ImageView;

/**
 * Recolours an icon view. The filter belongs to the view, so an image set or loaded later is
 * tinted too. SRC_ATOP keeps the icon's shape: only its opaque pixels change colour.
 */
public class IconTinter {

    public static void tint(ImageView imageView, int color) {
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
