/*
 * Carries two media URL strings fixed at construction. The nested builder's setters return the
 * builder so calls can be chained. The page layout builder gets one from the JSON mapper's image
 * settings and hands it to the like-count element.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

/**
 * Immutable mediaUrl/selectedMediaUrl pair with no getters. Any builder field left unset is passed
 * on as null.
 */
public class ProductField {
    private final String mediaUrl;
    private final String selectedMediaUrl;

    public ProductField(String mediaUrl, String selectedMediaUrl) {
        this.mediaUrl = mediaUrl;
        this.selectedMediaUrl = selectedMediaUrl;
    }

    public static class ProductFieldBuilder{
        private String mediaUrl;
        private String selectedMediaUrl;

        public ProductFieldBuilder setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        public ProductFieldBuilder setSelectedMediaUrl(String selectedMediaUrl) {
            this.selectedMediaUrl = selectedMediaUrl;
            return this;
        }

        public ProductField build() {
            return new ProductField(mediaUrl, selectedMediaUrl);
        }
    }
}
