package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of the tree. Gson builds it through the no-arg constructor, so a category without
 * "subCategories" keeps the empty list, and a missing display name reads as "".
 */
public class CategoryModel {

    @SerializedName("categoryId")
    private String categoryId;

    @SerializedName("displayName")
    private String displayName;

    @SerializedName("categoryPath")
    private String categoryPath;

    @SerializedName("subCategories")
    private List<CategoryModel> subCategories = new ArrayList<>();

    public String getCategoryId() {
        return categoryId;
    }

    public String getDisplayName() {
        return displayName != null ? displayName : "";
    }

    public String getCategoryPath() {
        return categoryPath;
    }

    public List<CategoryModel> getSubCategories() {
        return subCategories != null ? subCategories : new ArrayList<CategoryModel>();
    }
}
