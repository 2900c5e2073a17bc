package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.common.base.Optional;
import com.google.gson.annotations.SerializedName;

/**
 * A cell border of a config layout: {"color": {...}, "radius": 4, "width": 1}. radius and width
 * are pixels; without a colour the border is drawn black.
 */
public class BorderModel {

    @SerializedName("color")
    private ColorModel color;

    @SerializedName("radius")
    private float radius;

    @SerializedName("width")
    private int width;

    public Optional<ColorModel> getColor() {
        return Optional.fromNullable(color);
    }

    public float getRadius() {
        return radius;
    }

    public int getWidth() {
        return width;
    }
}
