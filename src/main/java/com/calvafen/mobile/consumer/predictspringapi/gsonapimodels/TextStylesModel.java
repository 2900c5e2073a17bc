package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.common.base.Optional;
import com.google.gson.annotations.SerializedName;

/**
 * How a piece of text looks: font name, colour, size ("small", "medium", "large"...), type
 * ("regular", "bold", "strikethrough"...), alignment ("left", "center", "right") and maximum line
 * count. Anything not set is absent, and the caller picks its default.
 */
public class TextStylesModel {

    @SerializedName(value = "font", alternate = {"androidFont"})
    private String font;

    @SerializedName("color")
    private ColorModel color;

    @SerializedName("size")
    private String size;

    @SerializedName("type")
    private String type;

    @SerializedName("alignment")
    private String alignment;

    @SerializedName("maxLines")
    private Integer maxLines;

    public Optional<String> getFont() {
        return Optional.fromNullable(font);
    }

    public void setFont(String font) {
        this.font = font;
    }

    public Optional<ColorModel> getColor() {
        return Optional.fromNullable(color);
    }

    public void setColor(ColorModel color) {
        this.color = color;
    }

    public Optional<String> getSize() {
        return Optional.fromNullable(size);
    }

    public void setSize(String size) {
        this.size = size;
    }

    public Optional<String> getType() {
        return Optional.fromNullable(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public Optional<String> getAlignment() {
        return Optional.fromNullable(alignment);
    }

    public Optional<Integer> getMaxLines() {
        return Optional.fromNullable(maxLines);
    }
}
