package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

/**
 * The category browse layout from the config's SpecialActions/CategoryLayout. Nothing reads its
 * settings yet; its presence is what counts.
 */
public class CategoryLayoutModel {
}
