package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

/**
 * A colour as the mobile config writes it, {"r":255,"g":255,"b":255,"a":1}: r, g and b from 0 to
 * 255 and the alpha a from 0 to 1. A missing alpha means opaque.
 */
public class ColorModel {

    @SerializedName("r")
    private int r;

    @SerializedName("g")
    private int g;

    @SerializedName("b")
    private int b;

    @SerializedName("a")
    private double a = 1;

    /**
     * Used by Gson, so that a colour without "a" stays opaque.
     */
    private ColorModel() {
    }

    /**
     * From an Android colour int.
     */
    public ColorModel(int color) {
        this(Color.alpha(color) / 255.0, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * alpha from 0 to 1.
     */
    public ColorModel(double alpha, int r, int g, int b) {
        this.a = alpha;
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public int getR() {
        return r;
    }

    public int getG() {
        return g;
    }

    public int getB() {
        return b;
    }

    public int toAndroidColor() {
        int alpha = (int) Math.round(Math.max(0, Math.min(1, a)) * 255);
        return Color.argb(alpha, r, g, b);
    }
}
