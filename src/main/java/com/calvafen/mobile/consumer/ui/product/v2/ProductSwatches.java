/*
 * Carries swatch settings: the list of swatch types, a display style string, four ColorModel
 * values, a variant text style, size guide details and several boolean display flags. Every field
 * is final and set by the public constructor, and the getters return the stored values with no
 * conversion or checks. Builder collects the same fourteen values through chained setters and
 * passes them to that constructor in build, so a caller can set only the values it needs and leave
 * the rest null or false.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ColorModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LayoutTextModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.PDPSwatchTypeModel;

import java.util.List;

/**
 * Immutable swatch settings: swatch types, four colors, a variant text style and several display
 * flags.
 */
public class ProductSwatches {
        /**
         * The list is stored as the reference passed in, not copied, so later changes to it by
         * whoever holds it show up through getSwatchTypes.
         */
        private final List<PDPSwatchTypeModel> swatchTypes;

        /**
         * Kept as free text; unlike the rating type in ProductRating, nothing here maps it to an
         * enum or checks its value.
         */
        private final String displayStyle;

        /**
         * The four colors are independent ColorModel references; any of them is null when built
         * through Builder without the matching setter.
         */
        private final ColorModel primaryColor;

        private final ColorModel secondaryColor;

        private final ColorModel tertiaryColor;

        private final ColorModel accentColor;

        private final LayoutTextModel variantTextStyle;

        /**
         * The size guide flag and its two strings are stored separately, and nothing here requires
         * the strings to be set when the flag is true.
         */
        private final boolean hasSizeGuide;

        private final String sizeGuideFieldName;

        private final String sizeGuideText;

        /**
         * hideSelectedColorVariant, hideSelectedSizeVariant and grayOutUnavailableSwatches are
         * read back through the verb-named getters below.
         */
        private final boolean hideSelectedColorVariant;

        private final boolean inlineSwatches;

        private final boolean hideSelectedSizeVariant;

        private final boolean grayOutUnavailableSwatches;

        /**
         * The boolean arguments run hasSizeGuide, inlineSwatches, then hideSelectedSizeVariant,
         * hideSelectedColorVariant, grayOutUnavailableSwatches. Several neighbours share a type, so
         * swapping two of them still compiles.
         */
        public ProductSwatches(List<PDPSwatchTypeModel> swatchTypes, String displayStyle, ColorModel primaryColor, ColorModel secondaryColor, ColorModel tertiaryColor, ColorModel accentColor, LayoutTextModel variantTextStyle, boolean hasSizeGuide, boolean inlineSwatches, String sizeGuideFieldName, String sizeGuideText, boolean hideSelectedSizeVariant, boolean hideSelectedColorVariant, boolean grayOutUnavailableSwatches) {
            // Each parameter goes to the field of the same name. The order of these assignments
            // has no effect; only the order of the arguments at the call site matters.
            this.swatchTypes = swatchTypes;
            this.displayStyle = displayStyle;
            this.primaryColor = primaryColor;
            this.secondaryColor = secondaryColor;
            this.tertiaryColor = tertiaryColor;
            this.accentColor = accentColor;
            this.variantTextStyle = variantTextStyle;
            this.hasSizeGuide = hasSizeGuide;
            this.inlineSwatches = inlineSwatches;
            this.sizeGuideFieldName = sizeGuideFieldName;
            this.sizeGuideText = sizeGuideText;
            this.hideSelectedSizeVariant = hideSelectedSizeVariant;
            this.hideSelectedColorVariant = hideSelectedColorVariant;
            this.grayOutUnavailableSwatches = grayOutUnavailableSwatches;
        }

        /**
         * Returns the same list reference held since construction, so a caller that modifies it
         * changes this object's state.
         */
        public List<PDPSwatchTypeModel> getSwatchTypes() {
            return swatchTypes;
        }

        public String getDisplayStyle() {
            return displayStyle;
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

        public LayoutTextModel getVariantTextStyle() {
            return variantTextStyle;
        }

        /**
         * Reports the flag alone. The field name and text come from their own getters and may be
         * null even when this is true.
         */
        public boolean hasSizeGuide() {
            return hasSizeGuide;
        }

        public String getSizeGuideFieldName() {
            return sizeGuideFieldName;
        }

        public String getSizeGuideText() {
            return sizeGuideText;
        }

        public boolean hidesSelectedColorVariant() {
            return hideSelectedColorVariant;
        }

        public boolean hidesSelectedSizeVariant() {
            return hideSelectedSizeVariant;
        }

        public boolean graysOutUnavailableSwatches() {
            return this.grayOutUnavailableSwatches;
        }

        /**
         * Setters overwrite earlier values and return this builder, so calls chain in any order.
         * build can be called more than once, and the instances it makes share the same list and
         * model references.
         */
        public static class Builder {
            private List<PDPSwatchTypeModel> swatchTypes;

            private String displayStyle;

            private ColorModel primaryColor;

            private ColorModel secondaryColor;

            private ColorModel tertiaryColor;

            private ColorModel accentColor;

            private LayoutTextModel variantTextStyle;

            private boolean hasSizeGuide;

            private boolean inlineSwatches;

            private String sizeGuideFieldName;

            private String sizeGuideText;

            private boolean hideSelectedColorVariant;

            private boolean hideSelectedSizeVariant;

            private boolean grayOutUnavailableSwatches;

            /**
             * Stores the reference given, so this list becomes the one held by every
             * ProductSwatches built afterwards.
             */
            public Builder setSwatchTypes(List<PDPSwatchTypeModel> swatchTypes) {
                this.swatchTypes = swatchTypes;
                return this;
            }

            public Builder setDisplayStyle(String displayStyle) {
                this.displayStyle = displayStyle;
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

            public Builder setVariantTextStyle(LayoutTextModel variantTextStyle) {
                this.variantTextStyle = variantTextStyle;
                return this;
            }

            /**
             * Setting this true does not set the size guide strings; they need their own setters.
             */
            public Builder setHasSizeGuide(boolean hasSizeGuide) {
                this.hasSizeGuide = hasSizeGuide;
                return this;
            }

            public Builder setInlineSwatches(boolean inlineSwatches) {
                this.inlineSwatches = inlineSwatches;
                return this;
            }

            public Builder setSizeGuideFieldName(String sizeGuideFieldName) {
                this.sizeGuideFieldName = sizeGuideFieldName;
                return this;
            }

            public Builder setSizeGuideText(String sizeGuideText) {
                this.sizeGuideText = sizeGuideText;
                return this;
            }

            public Builder setHideSelectedSizeVariant(boolean hideSelectedSizeVariant) {
                this.hideSelectedSizeVariant = hideSelectedSizeVariant;
                return this;
            }

            public Builder setHideSelectedColorVariant(boolean hideSelectedColorVariant) {
                this.hideSelectedColorVariant = hideSelectedColorVariant;
                return this;
            }

            /**
             * If this is never called, the flag stays false and unavailable swatches are not
             * grayed out.
             */
            public Builder setGrayOutUnavailableSwatches(boolean grayOutUnavailableSwatches) {
                this.grayOutUnavailableSwatches = grayOutUnavailableSwatches;
                return this;
            }

            /**
             * The argument order must follow the constructor, not the field order here.
             * hideSelectedSizeVariant comes before hideSelectedColorVariant in the constructor but
             * after it in the fields.
             */
            public ProductSwatches build() {
                return new ProductSwatches(swatchTypes, displayStyle, primaryColor, secondaryColor, tertiaryColor, accentColor, variantTextStyle, hasSizeGuide, inlineSwatches, sizeGuideFieldName, sizeGuideText, hideSelectedSizeVariant, hideSelectedColorVariant, grayOutUnavailableSwatches);
            }
        }
}
