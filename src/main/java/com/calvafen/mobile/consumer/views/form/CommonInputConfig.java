package com.calvafen.mobile.consumer.views.form;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What every form input has in common: the field it fills, its display name, whether it may be
 * left empty, and the group it belongs to.
 */
public class CommonInputConfig implements Parcelable {

    private final String fieldName;
    private final String displayName;
    private final boolean optional;
    private final String groupLabel;
    private final String groupSublabel;

    public CommonInputConfig(String fieldName, String displayName, boolean optional, String groupLabel,
                             String groupSublabel) {
        this.fieldName = fieldName;
        this.displayName = displayName;
        this.optional = optional;
        this.groupLabel = groupLabel;
        this.groupSublabel = groupSublabel;
    }

    /**
     * The key the input's value is reported under.
     */
    public String getField() {
        return fieldName;
    }

    /**
     * The display name shown above the input.
     */
    public String getTitle() {
        return displayName;
    }

    /**
     * An optional input may stay empty, so its group can be folded away.
     */
    public boolean isCollapsible() {
        return optional;
    }

    /**
     * The group's sublabel, which describes the input.
     */
    public String getDescription() {
        return groupSublabel;
    }

    public String getGroupLabel() {
        return groupLabel;
    }

    public String getGroupSublabel() {
        return groupSublabel;
    }

    protected CommonInputConfig(Parcel in) {
        fieldName = in.readString();
        displayName = in.readString();
        optional = in.readByte() != 0;
        groupLabel = in.readString();
        groupSublabel = in.readString();
    }

    public static final Creator<CommonInputConfig> CREATOR = new Creator<CommonInputConfig>() {
        @Override
        public CommonInputConfig createFromParcel(Parcel in) {
            return new CommonInputConfig(in);
        }

        @Override
        public CommonInputConfig[] newArray(int size) {
            return new CommonInputConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fieldName);
        dest.writeString(displayName);
        dest.writeByte((byte) (optional ? 1 : 0));
        dest.writeString(groupLabel);
        dest.writeString(groupSublabel);
    }
}
