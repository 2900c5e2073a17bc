package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * A text style of a config layout (PDP elements, search cells):
 * {"color":{...},"androidFont":"Roboto","alignment":"LEFT","size":"MEDIUM","type":"REGULAR"}.
 * Colour, font, size and alignment are null when not given; the type reads as REGULAR.
 */
public class LayoutTextModel {

    /**
     * Decoration of the text.
     */
    public enum TextType {
        REGULAR,
        BOLD,
        ITALIC,
        UNDERLINE,
        STRIKETHROUGH,
        UPPERCASE
    }

    @SerializedName("color")
    private ColorModel color;

    @SerializedName("androidFont")
    private String androidFont;

    @SerializedName("alignment")
    private Alignment alignment;

    @SerializedName("size")
    private Size size;

    @SerializedName("type")
    private TextType type;

    public ColorModel getColor() {
        return color;
    }

    public void setColor(ColorModel color) {
        this.color = color;
    }

    public String getAndroidFont() {
        return androidFont;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    /**
     * By name, ignoring case ("center"); an unknown name clears the alignment.
     */
    public void setAlignment(String alignment) {
        try {
            this.alignment = alignment == null ? null : Alignment.valueOf(alignment.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            this.alignment = null;
        }
    }

    public Size getSize() {
        return size;
    }

    /**
     * By name, ignoring case ("small"); an unknown name clears the size.
     */
    public void setSize(String size) {
        try {
            this.size = size == null ? null : Size.valueOf(size.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            this.size = null;
        }
    }

    public TextType getType() {
        return type != null ? type : TextType.REGULAR;
    }
}
