/*
 * Holds the fixed settings for one text input field and lets them travel between Android
 * components as a Parcelable. Values are collected through the Builder, which also maps free-form
 * type strings onto the DataType and InputType enums. build then passes them all to the full
 * constructor. writeToParcel and the Parcel constructor must write and read fields in the same
 * order, including the two nested Parcelable enums and the presence byte in front of maxLength.
 * Title, description and collapsible state are not stored here; they are read from the shared
 * CommonInputConfig.
 */
package com.calvafen.mobile.consumer.views.form.textfield;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvafen.mobile.consumer.views.form.CommonInputConfig;

public class TextFieldConfig implements Parcelable {

    /**
     * DataType is Parcelable so it can be written with writeParcelable. Its parcel form is just
     * its value string.
     */
    public enum DataType implements  Parcelable{
        TEXT("TEXT"), NUMBER("NUMBER"), DECIMAL("DECIMAL");
        public static final Creator<DataType> CREATOR = new Creator<DataType>() {
            @Override
            public DataType createFromParcel(Parcel in) {
                // valueOf looks up the constant name, so each value string must stay equal to its
                // constant name for a round trip. NUMBER writes "NUMBER" and reads back NUMBER. An
                // unknown string throws IllegalArgumentException.
                return DataType.valueOf(in.readString());
            }

            @Override
            public DataType[] newArray(int size) {
                return new DataType[size];
            }};
        private String value;

        DataType(String val) {
            this.value = val;
        }

        public String getValue() {
            return value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.value);
        }
    }

    /**
     * Parcelled the same way as DataType, as a single value string.
     */
    public enum InputType implements Parcelable {
        DEFAULT("DEFAULT"), EMAIL("EMAIL"), PHONE("PHONE"), NUMBER("NUMBER"), DECIMAL("DECIMAL"), ALPHABET("ALPHABET");
        public static final Creator<InputType> CREATOR = new Creator<InputType>() {
            @Override
            public InputType createFromParcel(Parcel in) {
                // The same rule as DataType applies here: the written value must equal a constant
                // name, or valueOf throws.
                return InputType.valueOf(in.readString());
            }

            @Override
            public InputType[] newArray(int size) {
                return new InputType[size];
            }};
        private String value;
        InputType(String val) {
            this.value = val;
        }
        public String getValue() {
            return value;
        }
        @Override
        public int describeContents() {
            return 0;
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.value);
        }
    }

    /**
     * Reads through commonConfig, as do isCollapsible and getDescription. All three need it to be
     * non-null, and neither constructor checks it.
     */
    public String getTitle() {
        return commonConfig.getTitle();
    }

    public boolean isCollapsible() {
        return commonConfig.isCollapsible();
    }

    private final CommonInputConfig commonConfig;
    private final DataType dataType;
    private final InputType inputType;
    private final boolean enabled;
    private final boolean editable;
    private final boolean multiline;
    private final boolean singleLine;
    private final boolean spellCheck;
    private final boolean trimWhitespace;
    private final String hint;
    private final boolean required;
    /**
     * Boxed so it can be null. The parcel code keeps null apart from a number by writing a
     * presence byte.
     */
    private final Integer maxLength;
    private final boolean autoFocus;
    private final String pattern;
    private final String mask;
    private final String errorText;
    private final String helperText;
    private final boolean allowEmpty;
    private final boolean visible;

    /**
     * Stores every argument as given, without checks. Builder.build passes its values in this
     * exact parameter order.
     */
    public TextFieldConfig(CommonInputConfig commonConfig,
                           DataType dataType,
                           InputType inputType,
                           boolean enabled,
                           boolean editable,
                           boolean multiline,
                           boolean singleLine,
                           boolean spellCheck,
                           boolean trimWhitespace,
                           String hint,
                           boolean required,
                           Integer maxLength,
                           boolean autoFocus,
                           String pattern,
                           String mask,
                           String errorText,
                           String helperText,
                           boolean allowEmpty,
                           boolean visible) {
        this.commonConfig = commonConfig;
        this.dataType = dataType;
        this.inputType =inputType;
        this.enabled = enabled;
        this.editable = editable;
        this.multiline = multiline;
        this.singleLine = singleLine;
        this.spellCheck = spellCheck;
        this.trimWhitespace = trimWhitespace;
        this.hint = hint;
        this.required = required;
        this.maxLength = maxLength;
        this.autoFocus = autoFocus;
        this.pattern = pattern;
        this.mask = mask;
        this.errorText = errorText;
        this.helperText = helperText;
        this.allowEmpty = allowEmpty;
        this.visible = visible;
    }

    public DataType getDataType() {
        return dataType;
    }

    public InputType getInputType() {
        return inputType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isMultiline() {
        return multiline;
    }

    public boolean isSingleLine() {
        return singleLine;
    }

    public boolean isSpellCheck() {
        return spellCheck;
    }

    public String getDescription() {
        return commonConfig.getDescription();
    }

    public String getHint() {
        return hint;
    }

    public boolean isRequired() {
        return required;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public boolean isAutoFocus() {
        return autoFocus;
    }

    public String getPattern() {
        return pattern;
    }

    public String getMask() {
        return mask;
    }

    public CommonInputConfig getCommonConfig() {
        return commonConfig;
    }

    public String getErrorText() {
        return errorText;
    }

    public String getHelperText() {
        return helperText;
    }

    public boolean isAllowEmpty() {
        return allowEmpty;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Booleans are single bytes where any
     * non-zero value means true, and strings may come back null.
     */
    protected TextFieldConfig(Parcel in) {
        // Each nested read uses that type's class loader to find the CREATOR recorded by
        // writeParcelable.
        commonConfig = in.readParcelable(CommonInputConfig.class.getClassLoader());
        dataType = in.readParcelable(DataType.class.getClassLoader());
        inputType = in.readParcelable(InputType.class.getClassLoader());
        enabled = in.readByte() != 0;
        editable = in.readByte() != 0;
        multiline = in.readByte() != 0;
        singleLine = in.readByte() != 0;
        spellCheck = in.readByte() != 0;
        trimWhitespace = in.readByte() != 0;
        hint = in.readString();
        required = in.readByte() != 0;
        // The first byte says whether a value follows: 0 means null, otherwise an int comes next.
        // A byte of 1 followed by the int 40 gives maxLength 40.
        if (in.readByte() == 0) {
            maxLength = null;
        } else {
            maxLength = in.readInt();
        }
        autoFocus = in.readByte() != 0;
        pattern = in.readString();
        mask = in.readString();
        errorText = in.readString();
        helperText = in.readString();
        allowEmpty = in.readByte() != 0;
        visible = in.readByte() != 0;
    }

    /**
     * Android finds this static field by the name CREATOR and uses it to rebuild instances from a
     * parcel.
     */
    public static final Creator<TextFieldConfig> CREATOR = new Creator<TextFieldConfig>() {
        @Override
        public TextFieldConfig createFromParcel(Parcel in) {
            return new TextFieldConfig(in);
        }

        @Override
        public TextFieldConfig[] newArray(int size) {
            return new TextFieldConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format. Adding or moving a field needs the same change in the
        // Parcel constructor, or every later field is read from the wrong position.
        dest.writeParcelable(commonConfig, flags);
        dest.writeParcelable(dataType, flags);
        dest.writeParcelable(inputType, flags);
        // true is written as 1 and false as 0, one byte each.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (editable ? 1 : 0));
        dest.writeByte((byte) (multiline ? 1 : 0));
        dest.writeByte((byte) (singleLine ? 1 : 0));
        dest.writeByte((byte) (spellCheck ? 1 : 0));
        dest.writeByte((byte) (trimWhitespace ? 1 : 0));
        dest.writeString(hint);
        dest.writeByte((byte) (required ? 1 : 0));
        // Null is written as a single 0 byte with no int after it, so the reader must check that
        // byte before reading an int.
        if (maxLength == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(maxLength);
        }
        dest.writeByte((byte) (autoFocus ? 1 : 0));
        dest.writeString(pattern);
        dest.writeString(mask);
        dest.writeString(errorText);
        dest.writeString(helperText);
        dest.writeByte((byte) (allowEmpty ? 1 : 0));
        dest.writeByte((byte) (visible ? 1 : 0));
    }

    /**
     *  Builder to build the config of a text input field
     */
    public static class Builder {
        public Builder setCommonConfig(CommonInputConfig config) {
            this.commonConfig = config;
            return this;
        }

        /**
         * Matches the string case-insensitively against the enum value strings. "decimal" gives
         * DECIMAL, while null, "text" or any unknown string gives TEXT, because
         * equalsIgnoreCase(null) is false.
         */
        public Builder setDataType(String dataTypeString) {
            if(DataType.NUMBER.getValue().equalsIgnoreCase(dataTypeString)) {
                this.dataType = DataType.NUMBER;
            } else if (DataType.DECIMAL.getValue().equalsIgnoreCase(dataTypeString)){
                this.dataType = DataType.DECIMAL;
            } else {
                this.dataType = DataType.TEXT;
            }
            return this;
        }

        /**
         * Uses the same matching as setDataType, so "Phone" gives PHONE. Anything that is not
         * EMAIL, PHONE, NUMBER, DECIMAL or ALPHABET, including null, falls back to DEFAULT.
         */
        public Builder setInputType(String inputTypeString) {
            if(InputType.EMAIL.getValue().equalsIgnoreCase(inputTypeString)) {
                this.inputType = InputType.EMAIL;
            } else if (InputType.PHONE.getValue().equalsIgnoreCase(inputTypeString)){
                this.inputType = InputType.PHONE;
            } else if (InputType.NUMBER.getValue().equalsIgnoreCase(inputTypeString)) {
                this.inputType = InputType.NUMBER;
            } else  if (InputType.DECIMAL.getValue().equalsIgnoreCase(inputTypeString)) {
                this.inputType = InputType.DECIMAL;
            } else if (InputType.ALPHABET.getValue().equalsIgnoreCase(inputTypeString)) {
                this.inputType = InputType.ALPHABET;
            } else {
                this.inputType = InputType.DEFAULT;
            }
            return this;
        }

        public Builder setAllowEmpty(boolean allowEmpty) {
            this.allowEmpty = allowEmpty;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setEditable(boolean editable) {
            this.editable = editable;
            return this;
        }

        public Builder setMultiline(boolean multiline) {
            this.multiline = multiline;
            return this;
        }

        public Builder setSingleLine(boolean singleLine) {
            this.singleLine = singleLine;
            return this;
        }

        public Builder setSpellCheck(boolean spellCheck) {
            this.spellCheck = spellCheck;
            return this;
        }

        public Builder setTrimWhitespace(boolean trimWhitespace) {
            this.trimWhitespace = trimWhitespace;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setAutoFocus(boolean autoFocus) {
            this.autoFocus = autoFocus;
            return this;
        }

        public Builder setRequired(boolean required) {
            this.required = required;
            return this;
        }

        /**
         * null is accepted here and survives parcelling because of the presence byte.
         */
        public Builder setMaxLength(Integer maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setPattern(String pattern) {
            this.pattern = pattern;
            return this;
        }

        public Builder setMask(String mask) {
            this.mask = mask;
            return this;
        }

        public Builder setErrorText(String errorText) {
            this.errorText = errorText;
            return this;
        }

        public Builder setHelperText(String helperText) {
            this.helperText = helperText;
            return this;
        }

        public Builder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        /**
         * dataType and inputType stay null unless their setters run, since only the setters supply
         * the TEXT and DEFAULT fallbacks.
         */
        private CommonInputConfig commonConfig;
        private DataType dataType;
        private InputType inputType;
        private boolean enabled;
        private boolean editable;
        private boolean multiline;
        private boolean singleLine;
        private boolean spellCheck;
        private boolean trimWhitespace;
        private String hint;
        /**
         * required starts as true, so a built config reports required unless setRequired(false) is
         * called.
         */
        private boolean required = true;;
        private Integer maxLength;
        private boolean autoFocus;
        private String pattern;
        private String mask;
        private String errorText;
        private String helperText;
        private boolean allowEmpty;
        /**
         * Every boolean other than required starts as false. enabled, editable and visible
         * therefore report false unless set explicitly.
         */
        private boolean visible;

        /**
         * Each call makes a new config from the current values without resetting them, so one
         * Builder can produce several configs.
         */
        public TextFieldConfig build () {
            return new TextFieldConfig(commonConfig,
                    dataType,
                    inputType,
                    enabled,
                    editable,
                    multiline,
                    singleLine,
                    spellCheck,
                    trimWhitespace,
                    hint,
                    required,
                    maxLength,
                    autoFocus,
                    pattern,
                    mask,
                    errorText,
                    helperText,
                    allowEmpty,
                    visible);
        }
    };
}
