package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

/**
 * Text size of a layout text style or a button, as the config names it ("SMALL", "MEDIUM"...).
 */
public enum Size {
    TINY(10f),
    SMALL(14f),
    MEDIUM(18f),
    LARGE(22f);

    private final float sizeInSp;

    Size(float sizeInSp) {
        this.sizeInSp = sizeInSp;
    }

    /**
     * For TextView.setTextSize(float).
     */
    public float getSizeInSp() {
        return sizeInSp;
    }
}
