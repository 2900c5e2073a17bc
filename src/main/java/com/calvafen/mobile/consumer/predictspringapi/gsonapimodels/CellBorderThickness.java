package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

/**
 * Border drawn around a cell: none, or a thin line in the layout's border colour.
 */
public enum CellBorderThickness {
    NONE,
    THIN
}
