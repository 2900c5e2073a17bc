/*
 * Holds a title and two text styles. The page layout builder gets one from the JSON mapper's
 * quantity settings and passes the three values to PdpQuantityView.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LayoutTextModel;

public class ProductTitleLayout {
    private final String title;
    private final LayoutTextModel primaryStyle;
    private final LayoutTextModel secondaryStyle;

    public ProductTitleLayout(String title, LayoutTextModel primaryStyle,
                              LayoutTextModel secondaryStyle){
        this.title = title;

        this.primaryStyle = primaryStyle;
        this.secondaryStyle = secondaryStyle;
    }

    public String getTitle() {
        return title;
    }

    public LayoutTextModel getPrimaryStyle() {
        return primaryStyle;
    }

    public LayoutTextModel getSecondaryStyle() {
        return secondaryStyle;
    }

    /**
     * Unset values stay null and are passed on as null. Each build() returns a new instance from
     * the current values.
     */
    public static class ProductTitleLayoutBuilder {
        private String title;

        private LayoutTextModel primaryStyle;
        private LayoutTextModel secondaryStyle;

        public ProductTitleLayoutBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ProductTitleLayoutBuilder setPrimaryStyle(LayoutTextModel primaryStyle) {
            this.primaryStyle = primaryStyle;
            return this;
        }

        public ProductTitleLayoutBuilder setSecondaryStyle(LayoutTextModel secondaryStyle) {
            this.secondaryStyle = secondaryStyle;
            return this;
        }

        public ProductTitleLayout build() {
            return new ProductTitleLayout(title, primaryStyle, secondaryStyle);
        }
    }
}
