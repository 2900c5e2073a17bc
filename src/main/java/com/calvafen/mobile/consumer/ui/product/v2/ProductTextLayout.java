package com.calvafen.mobile.consumer.ui.product.v2;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.Alignment;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LayoutTextModel;

/**
 * Immutable text settings. The builder leaves unset strings and styles null and unset flags false.
 */
public class ProductTextLayout {

    private final String text;
    private final String hint;
    private final boolean bold;
    private final LayoutTextModel titleStyle;
    private final LayoutTextModel bodyStyle;
    private final LayoutTextModel captionStyle;
    private final boolean centered;
    private final String alignment;

    public ProductTextLayout(String text, String hint, boolean bold, LayoutTextModel titleStyle,
                             LayoutTextModel bodyStyle, LayoutTextModel captionStyle, boolean centered,
                             String alignment){

        this.text = text;
        this.hint = hint;
        this.bold = bold;
        this.titleStyle = titleStyle;
        this.bodyStyle = bodyStyle;
        this.captionStyle = captionStyle;
        this.centered = centered;
        this.alignment = alignment;
    }

    public String getText() {
        return text;
    }

    public String getHint() {
        return hint;
    }

    public boolean isBold() {
        return bold;
    }

    public LayoutTextModel getTitleStyle() {
        return titleStyle;
    }

    public LayoutTextModel getBodyStyle() {
        return bodyStyle;
    }

    public LayoutTextModel getCaptionStyle() {
        return captionStyle;
    }

    public boolean isCentered() {
        return centered;
    }

    /**
     * Parsed on every call. Returns null when no alignment was given. The name must match an
     * Alignment constant exactly because valueOf is case-sensitive; any other name falls back to
     * RIGHT instead of throwing.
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
     * Setters return the builder so calls chain. build() can be called more than once, and each
     * call returns a new instance with the current values.
     */
    public static class ProductTextLayoutBuilder {
        private String text;
        private String hint;
        private boolean bold;
        private LayoutTextModel titleStyle;
        private LayoutTextModel bodyStyle;
        private LayoutTextModel captionStyle;
        private boolean centered;
        private String alignment;

        public ProductTextLayoutBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public ProductTextLayoutBuilder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public ProductTextLayoutBuilder setBold(boolean bold) {
            this.bold = bold;
            return this;
        }

        public ProductTextLayoutBuilder setTitleStyle(LayoutTextModel titleStyle) {
            this.titleStyle = titleStyle;
            return this;
        }

        public ProductTextLayoutBuilder setBodyStyle(LayoutTextModel bodyStyle) {
            this.bodyStyle = bodyStyle;
            return this;
        }

        public ProductTextLayoutBuilder setCaptionStyle(LayoutTextModel captionStyle) {
            this.captionStyle = captionStyle;
            return this;
        }

        public ProductTextLayoutBuilder setCentered(boolean centered) {
            this.centered = centered;
            return this;
        }

        public ProductTextLayoutBuilder setAlignment(String alignment) {
            this.alignment = alignment;
            return this;
        }

        public ProductTextLayout build() {
            return new ProductTextLayout(text, hint, bold, titleStyle, bodyStyle, captionStyle, centered, alignment);
        }
    }
}
