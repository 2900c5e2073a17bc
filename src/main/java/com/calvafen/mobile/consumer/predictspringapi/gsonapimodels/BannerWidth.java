package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

/**
 * Width of a text banner: half of the cell's row, or all of it.
 */
public enum BannerWidth {
    HALF,
    FULL
}
