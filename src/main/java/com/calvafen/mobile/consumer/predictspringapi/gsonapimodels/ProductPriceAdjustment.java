package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

/**
 * A price adjustment of the cart answer ("productPriceAdjustments"). The app only keeps the list
 * in CartStore and reads nothing from an entry.
 */
public class ProductPriceAdjustment {
}
