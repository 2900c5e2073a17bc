/*
 * An immutable value describing a button's look after success. It is passed between components as
 * a Parcelable and compared by value. writeToParcel and the Parcel constructor have to keep the
 * same field order: style, then the check-mark flag as one byte, then the text.
 */
package com.calvafen.mobile.consumer.views.form.button;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * How a button looks after its action succeeded: its style, whether a check mark is shown and the
 * text that replaces its label.
 */
public class SuccessStyleConfigModel implements Parcelable {

    private final StyleConfigModel style;

    private final boolean showCheckmark;

    private final String successText;

    public SuccessStyleConfigModel(StyleConfigModel style, boolean showCheckmark, String successText) {
        this.style = style;
        this.showCheckmark = showCheckmark;
        this.successText = successText;
    }

    /**
     * Reads fields in the order writeToParcel writes them. The StyleConfigModel class loader is
     * passed so the nested parcelable can be recreated, and a style written as null comes back as
     * null.
     */
    protected SuccessStyleConfigModel(Parcel in) {
        this.style = in.readParcelable(StyleConfigModel.class.getClassLoader());
        // The flag travels as a byte: 1 for true, 0 for false.
        this.showCheckmark = in.readByte() != 0;
        this.successText = in.readString();
    }

    public static final Creator<SuccessStyleConfigModel> CREATOR = new Creator<SuccessStyleConfigModel>() {
        @Override
        public SuccessStyleConfigModel createFromParcel(Parcel in) {
            return new SuccessStyleConfigModel(in);
        }

        @Override
        public SuccessStyleConfigModel[] newArray(int size) {
            return new SuccessStyleConfigModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.style, flags);
        dest.writeByte((byte) (this.showCheckmark ? 1 : 0));
        dest.writeString(this.successText);
    }

    /**
     * May be null, then the button keeps its default style.
     */
    public StyleConfigModel getStyle() {
        return style;
    }

    public boolean isShowCheckmark() {
        return showCheckmark;
    }

    public String getSuccessText() {
        return successText;
    }

    /**
     * Two models are equal when all three fields match, with null matching null. hashCode uses the
     * same three fields, so equal models hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SuccessStyleConfigModel that = (SuccessStyleConfigModel) o;
        return showCheckmark == that.showCheckmark
                && Objects.equals(style, that.style)
                && Objects.equals(successText, that.successText);
    }

    @Override
    public int hashCode() {
        return Objects.hash(style, showCheckmark, successText);
    }
}
