/*
 * Holds the price element's display settings: two prefixes, three text styles, a two-line flag, a
 * price-range flag and an alignment name. The page layout builder gets one from the JSON mapper's
 * price settings and passes it to ProductPriceElement. Values are fixed once built, and the
 * alignment stays a raw string until getAlignment converts it.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.Alignment;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LayoutTextModel;

public class ProductTextLayout {

    private final String listPricePrefix;
    private final String salesPricePrefix;
    private final boolean twoLines;
    private final LayoutTextModel listPriceStyle;
    private final LayoutTextModel listPriceOnSaleStyle;
    private final LayoutTextModel salesPriceStyle;
    private final boolean showPriceRange;
    /**
     * Stored as given, so a name that matches no constant is only handled when getAlignment is
     * called.
     */
    private final String alignment;

    /**
     * Takes eight positional arguments, three of them LayoutTextModel styles in a row, so swapped
     * arguments compile without error. The builder keeps them in the right order.
     */
    public ProductTextLayout(String listPricePrefix, String salesPricePrefix, boolean twoLines, LayoutTextModel listPriceStyle,
                             LayoutTextModel listPriceOnSaleStyle, LayoutTextModel salesPriceStyle, boolean showPriceRange,
                             String alignment){

        this.listPricePrefix = listPricePrefix;
        this.salesPricePrefix = salesPricePrefix;
        this.twoLines = twoLines;
        this.listPriceStyle = listPriceStyle;
        this.listPriceOnSaleStyle = listPriceOnSaleStyle;
        this.salesPriceStyle = salesPriceStyle;
        this.showPriceRange = showPriceRange;
        this.alignment = alignment;
    }

    public String getListPricePrefix() {
        return listPricePrefix;
    }

    public String getSalesPricePrefix() {
        return salesPricePrefix;
    }

    public boolean isTwoLines() {
        return twoLines;
    }

    public LayoutTextModel getListPriceStyle() {
        return listPriceStyle;
    }

    public LayoutTextModel getListPriceOnSaleStyle() {
        return listPriceOnSaleStyle;
    }

    public LayoutTextModel getSalesPriceStyle() {
        return salesPriceStyle;
    }

    public boolean showsPriceRange() {
        return showPriceRange;
    }

    /**
     * A null name returns null. Otherwise the name must match an Alignment constant exactly,
     * because valueOf is case-sensitive. Any name that does not match, such as "right" in
     * lowercase, falls back to RIGHT.
     */
    public Alignment getAlignment(){
        if (alignment == null) {
            return null;
        } else {
            try {
                return Alignment.valueOf(alignment);
            } catch (IllegalArgumentException e) {
                return Alignment.RIGHT;
            }
        }
    }

    /**
     * Unset flags default to false, and unset prefixes, styles and alignment default to null. A
     * null alignment then makes getAlignment return null rather than RIGHT.
     */
    public static class ProductTextLayoutBuilder {
        private String listPricePrefix;
        private String salesPricePrefix;
        private boolean twoLines;
        private LayoutTextModel listPriceStyle;
        private LayoutTextModel listPriceOnSaleStyle;
        private LayoutTextModel salesPriceStyle;
        private boolean showPriceRange;
        private String alignment;

        public ProductTextLayoutBuilder setListPricePrefix(String listPricePrefix) {
            this.listPricePrefix = listPricePrefix;
            return this;
        }

        public ProductTextLayoutBuilder setSalesPricePrefix(String salesPricePrefix) {
            this.salesPricePrefix = salesPricePrefix;
            return this;
        }

        public ProductTextLayoutBuilder setTwoLines(boolean twoLines) {
            this.twoLines = twoLines;
            return this;
        }

        public ProductTextLayoutBuilder setListPriceStyle(LayoutTextModel listPriceStyle) {
            this.listPriceStyle = listPriceStyle;
            return this;
        }

        public ProductTextLayoutBuilder setListPriceOnSaleStyle(LayoutTextModel listPriceOnSaleStyle) {
            this.listPriceOnSaleStyle = listPriceOnSaleStyle;
            return this;
        }

        public ProductTextLayoutBuilder setSalesPriceStyle(LayoutTextModel salesPriceStyle) {
            this.salesPriceStyle = salesPriceStyle;
            return this;
        }

        public ProductTextLayoutBuilder setShowPriceRange(boolean showPriceRange) {
            this.showPriceRange = showPriceRange;
            return this;
        }

        public ProductTextLayoutBuilder setAlignment(String alignment) {
            this.alignment = alignment;
            return this;
        }

        public ProductTextLayout build() {
            return new ProductTextLayout(listPricePrefix, salesPricePrefix, twoLines, listPriceStyle, listPriceOnSaleStyle, salesPriceStyle, showPriceRange, alignment);
        }
    }
}
