package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;
import com.calvafen.mobile.consumer.model.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * The wishlist as every wishlist call returns it: the products on it.
 */
public class WishlistResponse {

    @SerializedName("products")
    private List<Product> products = new ArrayList<>();

    public WishlistResponse() {
    }

    /**
     * Never null: a reply without products gives an empty list.
     */
    public List<Product> getProducts() {
        if (products == null) {
            products = new ArrayList<>();
        }
        return products;
    }

    /**
     * A null list empties the wishlist.
     */
    public void setProducts(List<Product> products) {
        this.products = products != null ? products : new ArrayList<Product>();
    }
}
