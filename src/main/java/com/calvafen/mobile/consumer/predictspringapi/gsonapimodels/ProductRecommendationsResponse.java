package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.calvafen.mobile.consumer.product.Product2;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to the recommendations request: the recommended products, in the backend's product keys.
 */
public class ProductRecommendationsResponse {

    @SerializedName("products")
    private List<Product2> products;

    public List<Product2> getProducts() {
        return products;
    }
}
