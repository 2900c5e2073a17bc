package com.calvafen.mobile.consumer.helpers;

/**
 * Corners of the layout cells, from the config's "CellCornersRounded" value.
 */
public enum CellCornerStyle {
    SHARP,
    ROUNDED
}
