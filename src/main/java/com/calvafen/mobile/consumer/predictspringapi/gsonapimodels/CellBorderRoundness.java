package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

/**
 * Corners of a product cell's border.
 */
public enum CellBorderRoundness {
    SHARP,
    ROUNDED
}
