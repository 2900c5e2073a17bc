package com.calvafen.mobile.consumer.ui.store;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.StoreModel;

/**
 * Implemented by the activity that hosts StoreLocatorFragment, which reports through it the store
 * the user picked from the list or the map.
 */
public interface StoreLocatorCallbacks {
    void onStoreSelected(StoreModel store);
}
