package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

/**
 * A store's stock of the product searched for, as the store search sends it in "inventoryCode".
 */
public enum StoreStockType {
    IN_STOCK,
    OUT_OF_STOCK,
    LIMITED_STOCK
}
