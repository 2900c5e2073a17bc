package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

/**
 * What a product cell's banner shows: a product attribute as text, or an image whose URL is a
 * product attribute.
 */
public enum BannerType {
    TEXT,
    IMAGE
}
