package com.calvafen.mobile.consumer.ui.product.v2;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LayoutTextModel;

/**
 * The constructor is private, so instances come only from ProductToggleLayoutBuilder.
 */
public class ProductToggleLayout {
    private final boolean enabled;
    private final LayoutTextModel primaryStyle;
    private final LayoutTextModel secondaryStyle;

    private ProductToggleLayout(boolean enabled, LayoutTextModel primaryStyle,
                               LayoutTextModel secondaryStyle){
        this.enabled = enabled;
        this.primaryStyle = primaryStyle;
        this.secondaryStyle = secondaryStyle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public LayoutTextModel getPrimaryStyle() {
        return primaryStyle;
    }

    public LayoutTextModel getSecondaryStyle() {
        return secondaryStyle;
    }

    /**
     * enabled defaults to false and both styles to null unless set. Each build() returns a new
     * instance with the current values.
     */
    public static class ProductToggleLayoutBuilder {
        private boolean enabled;
        private LayoutTextModel primaryStyle;
        private LayoutTextModel secondaryStyle;

        public ProductToggleLayoutBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ProductToggleLayoutBuilder setPrimaryStyle(LayoutTextModel primaryStyle) {
            this.primaryStyle = primaryStyle;
            return this;
        }

        public ProductToggleLayoutBuilder setSecondaryStyle(LayoutTextModel secondaryStyle) {
            this.secondaryStyle = secondaryStyle;
            return this;
        }

        public ProductToggleLayout build() {
            return new ProductToggleLayout(enabled, primaryStyle, secondaryStyle);
        }
    }
}
