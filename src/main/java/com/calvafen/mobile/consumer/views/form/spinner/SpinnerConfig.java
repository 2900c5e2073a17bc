package com.calvafen.mobile.consumer.views.form.spinner;

import com.calvafen.mobile.consumer.views.form.CommonInputConfig;

import java.util.LinkedHashMap;

/**
 * Settings of one drop-down of a config form. values maps each value to its label, in the order
 * they are offered; it is null when the config lists none.
 */
public class SpinnerConfig {

    private final CommonInputConfig commonConfig;
    private final LinkedHashMap<String, String> values;
    private final String dateFormat;
    private final String defaultValue;

    private SpinnerConfig(CommonInputConfig commonConfig, LinkedHashMap<String, String> values,
                          String dateFormat, String defaultValue) {
        this.commonConfig = commonConfig;
        this.values = values;
        this.dateFormat = dateFormat;
        this.defaultValue = defaultValue;
    }

    public CommonInputConfig getCommonConfig() {
        return commonConfig;
    }

    public LinkedHashMap<String, String> getValues() {
        return values;
    }

    /**
     * The value selected at the start, null for none.
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    public static class Builder {
        private CommonInputConfig commonConfig;
        private LinkedHashMap<String, String> values;
        private String dateFormat;
        private String defaultValue;

        public Builder setCommonConfig(CommonInputConfig commonConfig) {
            this.commonConfig = commonConfig;
            return this;
        }

        public Builder setValues(LinkedHashMap<String, String> values) {
            this.values = values;
            return this;
        }

        public Builder setDateFormat(String dateFormat) {
            this.dateFormat = dateFormat;
            return this;
        }

        public Builder setDefaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public SpinnerConfig build() {
            return new SpinnerConfig(commonConfig, values, dateFormat, defaultValue);
        }
    }
}
