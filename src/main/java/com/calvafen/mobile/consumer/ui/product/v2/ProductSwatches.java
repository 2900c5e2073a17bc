package com.calvafen.mobile.consumer.ui.product.v2;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ColorModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LayoutTextModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.PDPSwatchTypeModel;

import java.util.List;

/**
 * Immutable swatch settings: swatch types, four colors, a placeholder text and several display
 * flags.
 */
public class ProductSwatches {
        private final List<PDPSwatchTypeModel> swatchTypes;

        private final String title;

        private final ColorModel primaryColor;

        private final ColorModel secondaryColor;

        private final ColorModel tertiaryColor;

        private final ColorModel accentColor;

        private final LayoutTextModel placeholder;

        private final boolean enabled;

        private final String label;

        private final String description;

        private final boolean featured;

        private final boolean visible;

        private final boolean highlighted;

        private final boolean compact;

        /**
         * The boolean arguments run enabled, visible, then highlighted, featured, compact. Several
         * neighbours share a type, so swapping two of them still compiles.
         */
        public ProductSwatches(List<PDPSwatchTypeModel> swatchTypes, String title, ColorModel primaryColor, ColorModel secondaryColor, ColorModel tertiaryColor, ColorModel accentColor, LayoutTextModel placeholder, boolean enabled, boolean visible, String label, String description, boolean highlighted, boolean featured, boolean compact) {
            this.swatchTypes = swatchTypes;
            this.title = title;
            this.primaryColor = primaryColor;
            this.secondaryColor = secondaryColor;
            this.tertiaryColor = tertiaryColor;
            this.accentColor = accentColor;
            this.placeholder = placeholder;
            this.enabled = enabled;
            this.visible = visible;
            this.label = label;
            this.description = description;
            this.highlighted = highlighted;
            this.featured = featured;
            this.compact = compact;
        }

        /**
         * The list is stored and returned by reference. Changes made to it elsewhere show up here.
         */
        public List<PDPSwatchTypeModel> getSwatchTypes() {
            return swatchTypes;
        }

        public String getTitle() {
            return title;
        }

        public ColorModel getPrimaryColor() {
            return primaryColor;
        }

        public ColorModel getSecondaryColor() {
            return secondaryColor;
        }

        public ColorModel getTertiaryColor() {
            return tertiaryColor;
        }

        public ColorModel getAccentColor() {
            return accentColor;
        }

        public LayoutTextModel getPlaceholder() {
            return placeholder;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getLabel() {
            return label;
        }

        public String getDescription() {
            return description;
        }

        public boolean isFeatured() {
            return featured;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        public boolean isCompact() {
            return this.compact;
        }

        /**
         * Fields never set keep Java defaults: booleans are false and references are null.
         */
        public static class Builder {
            private List<PDPSwatchTypeModel> swatchTypes;

            private String title;

            private ColorModel primaryColor;

            private ColorModel secondaryColor;

            private ColorModel tertiaryColor;

            private ColorModel accentColor;

            private LayoutTextModel placeholder;

            private boolean enabled;

            private boolean visible;

            private String label;

            private String description;

            private boolean featured;

            private boolean highlighted;

            private boolean compact;

            public Builder setSwatchTypes(List<PDPSwatchTypeModel> swatchTypes) {
                this.swatchTypes = swatchTypes;
                return this;
            }

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setPrimaryColor(ColorModel primaryColor) {
                this.primaryColor = primaryColor;
                return this;
            }

            public Builder setSecondaryColor(ColorModel secondaryColor) {
                this.secondaryColor = secondaryColor;
                return this;
            }

            public Builder setTertiaryColor(ColorModel tertiaryColor) {
                this.tertiaryColor = tertiaryColor;
                return this;
            }

            public Builder setAccentColor(ColorModel accentColor) {
                this.accentColor = accentColor;
                return this;
            }

            public Builder setPlaceholder(LayoutTextModel placeholder) {
                this.placeholder = placeholder;
                return this;
            }

            public Builder setEnabled(boolean enabled) {
                this.enabled = enabled;
                return this;
            }

            public Builder setVisible(boolean visible) {
                this.visible = visible;
                return this;
            }

            public Builder setLabel(String label) {
                this.label = label;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public Builder setHighlighted(boolean highlighted) {
                this.highlighted = highlighted;
                return this;
            }

            public Builder setFeatured(boolean featured) {
                this.featured = featured;
                return this;
            }

            public Builder setCompact(boolean compact) {
                this.compact = compact;
                return this;
            }

            /**
             * The argument order must follow the constructor, not the field order here.
             * Highlighted comes before featured in the constructor but after it in the fields.
             */
            public ProductSwatches build() {
                return new ProductSwatches(swatchTypes, title, primaryColor, secondaryColor, tertiaryColor, accentColor, placeholder, enabled, visible, label, description, highlighted, featured, compact);
            }
        }
}
