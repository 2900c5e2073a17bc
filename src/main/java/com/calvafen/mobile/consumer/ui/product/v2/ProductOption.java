/*
 * Keeps two media URLs and a variant-wishlist flag as final fields, set once by the constructor
 * and read back through getters. Builder gathers the same three values with chained setters and
 * passes them in order to that constructor; nothing here checks that the URLs are present or that
 * they differ.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

/**
 * Wishlist icon settings: the icon URL for each state and whether the chosen variant is wishlisted.
 */
public class ProductOption {

    private final String mediaUrl;

    private final String selectedMediaUrl;

    private final boolean hasVariantWishlist;

    public ProductOption(String mediaUrl, String selectedMediaUrl, boolean hasVariantWishlist) {
        this.mediaUrl = mediaUrl;
        this.selectedMediaUrl = selectedMediaUrl;
        this.hasVariantWishlist = hasVariantWishlist;
    }

    /**
     * Returns the stored flag as given; no code here derives it from the two URLs.
     */
    public boolean hasVariantWishlist() {
        return hasVariantWishlist;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getSelectedMediaUrl() {
        return selectedMediaUrl;
    }

    public static class Builder {
        private String mediaUrl;
        private String selectedMediaUrl;
        private boolean hasVariantWishlist;

        /**
         * Each setter overwrites the previous value and returns this builder, so calls chain in
         * any order.
         */
        public Builder setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        public Builder setSelectedMediaUrl(String selectedMediaUrl) {
            this.selectedMediaUrl = selectedMediaUrl;
            return this;
        }

        public Builder setHasVariantWishlist(boolean hasVariantWishlist) {
            this.hasVariantWishlist = hasVariantWishlist;
            return this;
        }

        /**
         * Fields never set leave mediaUrl and selectedMediaUrl null and hasVariantWishlist false.
         */
        public ProductOption build() {
            return new ProductOption(mediaUrl, selectedMediaUrl, hasVariantWishlist);
        }
    }

}
