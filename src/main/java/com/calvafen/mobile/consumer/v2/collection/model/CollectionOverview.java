package com.calvafen.mobile.consumer.v2.collection.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A customer's collections as the collection calls return them.
 */
public class CollectionOverview {

    @SerializedName("collections")
    private List<CollectionItem> collections = new ArrayList<>();

    public CollectionOverview() {
    }

    /**
     * Never null: a reply without collections gives an empty list.
     */
    public List<CollectionItem> getCollections() {
        if (collections == null) {
            collections = new ArrayList<>();
        }
        return collections;
    }
}
