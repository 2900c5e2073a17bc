/*
 * Holds four settings of one check box: the shared input settings and three flags. Instances are
 * made only through the nested Builder, whose setters each return the builder so calls can be
 * chained before build().
 */
package com.calvafen.mobile.consumer.views.form.checkbox;

import com.calvafen.mobile.consumer.views.form.CommonInputConfig;

/**
 * Settings of one check box of a config form.
 */
public class CheckboxConfig {

    private final CommonInputConfig commonConfig;
    private final boolean twoStepField;
    private final boolean checkProfile;
    private final boolean defaultChecked;

    /**
     * Private, so the Builder is the only way to create one.
     */
    private CheckboxConfig(CommonInputConfig commonConfig, boolean twoStepField, boolean checkProfile,
                           boolean defaultChecked) {
        this.commonConfig = commonConfig;
        this.twoStepField = twoStepField;
        this.checkProfile = checkProfile;
        this.defaultChecked = defaultChecked;
    }

    /**
     * Unset fields keep Java defaults: false for the flags and null for commonConfig.
     */
    public static class Builder {
        private CommonInputConfig commonConfig;
        private boolean twoStepField;
        private boolean checkProfile;
        private boolean defaultChecked;

        public Builder setCommonConfig(CommonInputConfig commonConfig) {
            this.commonConfig = commonConfig;
            return this;
        }

        public Builder setTwoStepField(boolean twoStepField) {
            this.twoStepField = twoStepField;
            return this;
        }

        public Builder setCheckProfile(boolean checkProfile) {
            this.checkProfile = checkProfile;
            return this;
        }

        public Builder setDefaultChecked(boolean defaultChecked) {
            this.defaultChecked = defaultChecked;
            return this;
        }

        /**
         * Takes the builder's current values, so later setter calls on the same builder change
         * only configs built after them.
         */
        public CheckboxConfig build() {
            return new CheckboxConfig(commonConfig, twoStepField, checkProfile, defaultChecked);
        }
    }
}
