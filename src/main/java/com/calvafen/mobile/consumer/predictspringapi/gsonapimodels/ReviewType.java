package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

/**
 * How reviews are laid out: as cards or as plain lines. Constant names are matched against the
 * upper-cased "ReviewLayoutType" config value.
 */
public enum ReviewType {
    CARD,
    LINE
}
