/*
 * Holds the look of a form button: variant name, rounded corners, underline, stroke width,
 * optional background, text and border colors, and a size string. It also carries these across
 * Android Parcels. The Builder collects values and defaults a missing variant to primary before
 * calling the constructor, while the public constructor stores whatever it receives. ButtonForm
 * reads the getters when it builds the button's background and text, and getSize turns the stored
 * string into a Size value.
 */
package com.calvafen.mobile.consumer.views.form.button;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.Size;

/**
 * The model defining the style of the button form.
 */
public class StyleConfigModel implements Parcelable {
    /**
     * ButtonForm matches this, ignoring case, against primary, secondary, transaction, hollow,
     * hollowBorder and link; any other value leaves the explicit colors in effect.
     */
    private final String variant;

    private final boolean rounded;

    private final boolean underlined;

    /**
     * Stroke width in dp. ButtonForm draws a border only when this is above zero and a border
     * color is set.
     */
    private final double strokeWidth;

    /**
     * Colors are nullable so that null can mean no override, and ButtonForm then falls back to
     * mobile config colors.
     */
    private final Integer backgroundColor;

    private final Integer textColor;

    private final Integer borderColor;

    /**
     * Kept as the raw string and converted only when getSize is called.
     */
    private final String size;

    public static class Builder {
        private String variant;
        private boolean rounded;
        private boolean underlined;
        private double strokeWidth;
        private Integer backgroundColor;
        private Integer textColor;
        private Integer borderColor;
        private String size;

        public Builder setVariant(String variant) {
            this.variant = variant;
            return this;
        }

        public Builder setRounded(boolean rounded) {
            this.rounded = rounded;
            return this;
        }

        public Builder setUnderlined(boolean underlined) {
            this.underlined = underlined;
            return this;
        }

        public Builder setStrokeWidth(double strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder setBackgroundColor(Integer backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setTextColor(Integer textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setBorderColor(Integer borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        public Builder setSize(String size) {
            this.size = size;
            return this;
        }

        public StyleConfigModel build() {
            // A missing variant becomes primary here, but only on the Builder path.
            return new StyleConfigModel(variant != null ? variant : "primary", rounded, underlined, strokeWidth, backgroundColor,
                textColor, borderColor, size);
        }
    }

    public StyleConfigModel(String variant, boolean rounded, boolean underlined, double strokeWidth,
                     Integer backgroundColor, Integer textColor,
                     Integer borderColor, String size) {
        super();
        this.variant = variant;
        this.rounded = rounded;
        this.underlined = underlined;
        this.strokeWidth = strokeWidth;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.borderColor = borderColor;
        this.size = size;
    }

    /**
     * Reads in the same order writeToParcel writes. Each nullable color is preceded by a presence
     * byte: 0 means null with no int following, and anything else means an int follows.
     */
    protected StyleConfigModel(Parcel in) {
        this.variant = in.readString();
        this.rounded = in.readByte() != 0;
        this.underlined = in.readByte() != 0;
        this.strokeWidth = in.readDouble();
        if (in.readByte() == 0) {
            this.backgroundColor = null;
        } else {
            this.backgroundColor = in.readInt();
        }

        if (in.readByte() == 0) {
            this.textColor = null;
        } else {
            this.textColor = in.readInt();
        }

        if (in.readByte() == 0) {
            this.borderColor = null;
        } else {
            this.borderColor = in.readInt();
        }

        this.size = in.readString();
    }

    public static final Creator<StyleConfigModel> CREATOR = new Creator<StyleConfigModel>() {
        @Override
        public StyleConfigModel createFromParcel(Parcel in) {
            return new StyleConfigModel(in);
        }

        @Override
        public StyleConfigModel[] newArray(int size) {
            return new StyleConfigModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.variant);
        dest.writeByte((byte) (this.rounded ? 1 : 0));
        dest.writeByte((byte) (this.underlined ? 1 : 0));
        dest.writeDouble(this.strokeWidth);
        // For a background color of 5 the bytes are a 1 followed by the int 5, while null writes
        // only a 0, so the reader must check the flag before reading an int.
        if (this.backgroundColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.backgroundColor);
        }

        if (this.textColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.textColor);
        }

        if (this.borderColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.borderColor);
        }

        dest.writeString(size);
    }

    public String getVariant() {
        return variant;
    }

    public boolean isRounded() {
        return rounded;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public double getStrokeWidth() {
        return strokeWidth;
    }

    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public Integer getTextColor() {
        return textColor;
    }

    public Integer getBorderColor() {
        return borderColor;
    }

    /**
     * Returns null when no size was given, which ButtonForm takes as the signal to auto-size the
     * text.
     */
    public Size getSize() {
        if (this.size == null) {
            return null;
        }
        Size nativeSizeFromWspSize = null;
        try {
            // valueOf needs the exact constant name, case included; a string naming no Size
            // constant falls back to MEDIUM instead of throwing.
            nativeSizeFromWspSize = Size.valueOf(this.size);
        } catch (IllegalArgumentException e) {
            nativeSizeFromWspSize = Size.MEDIUM;
            return nativeSizeFromWspSize;
        }
        return nativeSizeFromWspSize;
    }
}
