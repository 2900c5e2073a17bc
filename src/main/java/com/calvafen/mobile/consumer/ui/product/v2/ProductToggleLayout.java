/*
 * Holds the ratings element's settings: one flag and two text styles. The page layout builder gets
 * one from the JSON mapper's rating settings and passes it to ProductRatingsElement.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LayoutTextModel;

public class ProductToggleLayout {
    private final boolean numRatingsInlined;
    private final LayoutTextModel primaryStyle;
    private final LayoutTextModel secondaryStyle;

    /**
     * Private, so the nested builder is the only way to create an instance.
     */
    private ProductToggleLayout(boolean numRatingsInlined, LayoutTextModel primaryStyle,
                               LayoutTextModel secondaryStyle){
        this.numRatingsInlined = numRatingsInlined;
        this.primaryStyle = primaryStyle;
        this.secondaryStyle = secondaryStyle;
    }

    public boolean isNumRatingsInlined() {
        return numRatingsInlined;
    }

    public LayoutTextModel getPrimaryStyle() {
        return primaryStyle;
    }

    public LayoutTextModel getSecondaryStyle() {
        return secondaryStyle;
    }

    /**
     * numRatingsInlined defaults to false and both styles to null unless set. Each build() returns
     * a new instance with the current values.
     */
    public static class ProductToggleLayoutBuilder {
        private boolean numRatingsInlined;
        private LayoutTextModel primaryStyle;
        private LayoutTextModel secondaryStyle;

        public ProductToggleLayoutBuilder setNumRatingsInlined(boolean numRatingsInlined) {
            this.numRatingsInlined = numRatingsInlined;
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
            return new ProductToggleLayout(numRatingsInlined, primaryStyle, secondaryStyle);
        }
    }
}
