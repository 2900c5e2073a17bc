/*
 * Holds the settings for one form button (label, action, target URL, normal and success styles,
 * external flag and icon URL) and carries them across Android Parcels so a ButtonForm can save and
 * restore them. The nested Builder fills fields through chained setters and passes all eight to
 * the public constructor. The nested Action enum names what a click should trigger and is
 * Parcelable itself. writeToParcel and the Parcel constructor must use the same field order, and
 * equals and hashCode cover the same eight fields.
 */
package com.calvafen.mobile.consumer.views.form.button;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A data class that represents the Button Form configuration.
 */

public class ButtonConfig implements Parcelable {
    /**
     * Only label, action and style have setters here. The other fields reach build() at Java
     * defaults, so enabled and external are false and url, successStyle and iconUrl are null.
     */
    public static class Builder {
        private String label;
        private boolean enabled;
        private ButtonConfig.Action action;

        private String url;
        private StyleConfigModel style;

        private SuccessStyleConfigModel successStyle;
        private boolean external;

        private String iconUrl;

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setAction(ButtonConfig.Action action) {
            this.action = action;
            return this;
        }

        public Builder setStyle(StyleConfigModel styleConfigModel) {
            this.style = styleConfigModel;
            return this;
        }

        public ButtonConfig build() {
            return new ButtonConfig(label, enabled, action, url, style, successStyle,
                external, iconUrl);
        }
    }

    private final String label;

    private final boolean enabled;

    private final ButtonConfig.Action action;

    private final String url;

    private final StyleConfigModel style;

    private final SuccessStyleConfigModel successStyle;

    private final boolean external;

    private final String iconUrl;


    /**
     * Each constant's code string equals its own name, and the Parcel round trip depends on this:
     * writeToParcel writes the code and CREATOR turns it back with valueOf.
     */
    public enum Action implements Parcelable {
        LOGIN("LOGIN"),
        SIGNUP("SIGNUP"),
        COMPLETEPROFILE("COMPLETEPROFILE"),
        FORGOTPASSWORD("FORGOTPASSWORD"),
        REDEEMPOINTS("REDEEMPOINTS"),
        QUIZCONTINUE("QUIZCONTINUE"),
        STARTCHATFROMQUIZ("STARTCHATFROMQUIZ"),
        QUIZSUBMIT("QUIZSUBMIT"),
        HOME("HOME"),
        CONTINUEGUEST("CONTINUEGUEST"),
        LOYALTYLOOKUP("LOYALTYLOOKUP"),
        NOTIFYME("NOTIFYME"),
        PROFILEPICKER("PROFILEPICKER"),
        SAVEPROFILE("SAVEPROFILE"),
        RESETPASSWORD("RESETPASSWORD"),
        LOYALTYPREFERENCEUPDATE("LOYALTYPREFERENCEUPDATE"),
        EMAILSIGNUP("EMAILSIGNUP"),
        SIGNUPONLY("SIGNUPONLY"),
        FINDINSTORE("FINDINSTORE"),
        WRITEREVIEW("WRITEREVIEW"),
        SUBMITREVIEW("SUBMITREVIEW"),
        READREVIEW("READREVIEW"),
        SIZEGUIDE("SIZEGUIDE"),
        ADDTOCOLLECTION("ADDTOCOLLECTION"),
        PICKUPINSTORE("PICKUPINSTORE"),
        CLEARFORM("CLEARFORM");

        private String code;

        Action(String code) {
            this.code = code;
        }

        public static final Parcelable.Creator<ButtonConfig.Action> CREATOR = new Parcelable.Creator<ButtonConfig.Action>() {
            @Override
            public Action createFromParcel(Parcel in) {
                // For example SIGNUP is written as "SIGNUP" and read back as SIGNUP, while a
                // string naming no constant makes valueOf throw IllegalArgumentException.
                return Action.valueOf(in.readString());
            }

            @Override
            public Action[] newArray(int size) {
                return new Action[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
        }
    }

    public ButtonConfig(String label, boolean enabled, ButtonConfig.Action action, String url,
                 StyleConfigModel style, SuccessStyleConfigModel successStyle, boolean external, String iconUrl) {
        this.label = label;
        this.enabled = enabled;
        this.action = action;
        this.url = url;
        this.style = style;
        this.successStyle = successStyle;
        this.external = external;
        this.iconUrl = iconUrl;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: label, enabled byte, action,
     * url, style, successStyle, external byte, iconUrl. A change on one side must be matched on
     * the other, or later fields are read from the wrong bytes.
     */
    protected ButtonConfig(Parcel in) {
        this.label = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        this.enabled = in.readByte() != 0;
        this.action = in.readParcelable(Action.class.getClassLoader());
        this.url = in.readString();
        this.style = in.readParcelable(StyleConfigModel.class.getClassLoader());

        this.successStyle = in.readParcelable(StyleConfigModel.class.getClassLoader());

        this.external = in.readByte() != 0;

        this.iconUrl = in.readString();
    }

    public static final Creator<ButtonConfig> CREATOR = new Creator<ButtonConfig>() {
        @Override
        public ButtonConfig createFromParcel(Parcel in) {
            return new ButtonConfig(in);
        }

        @Override
        public ButtonConfig[] newArray(int size) {
            return new ButtonConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nested Parcelables go through writeParcelable, which also records their class so
     * readParcelable can locate the matching CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeParcelable(this.action, flags);
        dest.writeString(this.url);
        dest.writeParcelable(this.style, flags);

        dest.writeParcelable(this.successStyle, flags);
        dest.writeByte((byte) (this.external ? 1 : 0));
        dest.writeString(this.iconUrl);
    }

    /**
     * @return The text to show inside the button.
     */
    public String getLabel() {
        return label;
    }

    public ButtonConfig.Action getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }

    public StyleConfigModel getStyle() {
        return style;
    }

    public SuccessStyleConfigModel getSuccessStyle() {
        return this.successStyle;
    }

    public boolean isExternal() {
        return external;
    }

    public String getIconUrl() { return iconUrl; }

    /**
     * Two configs are equal only when all eight fields match. Action is compared by identity,
     * which is exact for enum constants, and nullable fields go through Objects.equals, so two
     * nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ButtonConfig that = (ButtonConfig) o;
        return this.enabled == that.enabled && Objects.equals(this.label, that.label) &&
                this.action == that.action && Objects.equals(this.url, that.url) &&
                Objects.equals(this.style, that.style) &&
                Objects.equals(this.successStyle, that.successStyle) &&
                Objects.equals(this.external, that.external) &&
                Objects.equals(this.iconUrl, that.iconUrl);
    }

    /**
     * Hashes the same eight fields that equals compares, so equal configs get equal hashes as
     * HashMap and HashSet require.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.label, this.enabled, this.action, this.url, this.style,
                this.successStyle, this.external, this.iconUrl);
    }
}
