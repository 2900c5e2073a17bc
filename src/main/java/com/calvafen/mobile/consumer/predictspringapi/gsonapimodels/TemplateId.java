package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

/**
 * The layout of a product cell: the order of price, promotion and name below the image, the name
 * and price laid over the image, or the cell with colour swatches and a wishlist heart.
 */
public enum TemplateId {
    NORMAL_PRICE_PROMO_NAME,
    NORMAL_NAME_PRICE_PROMO,
    OVERLAY_NAME_PRICE_PROMO,
    VARIANTS_WISHLIST_CELL
}
