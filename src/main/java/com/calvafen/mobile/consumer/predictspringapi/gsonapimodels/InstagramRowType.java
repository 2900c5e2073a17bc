package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

/**
 * How many Instagram posts a row shows. The constant name is matched against the
 * "InstagramTemplateId" config value.
 */
public enum InstagramRowType {
    threePerRow
}
