package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the category list call: which category column to list, from which root ("" for the top
 * level), and whether to include and sort by product counts.
 */
public class CategoryListRequest {

    @SerializedName("categoryColumn")
    private String categoryColumn;

    @SerializedName("includeCounts")
    private boolean includeCounts;

    @SerializedName("sortByCount")
    private boolean sortByCount;

    @SerializedName("rootCategory")
    private String rootCategory;

    public void setCategoryColumn(String categoryColumn) {
        this.categoryColumn = categoryColumn;
    }

    public void setIncludeCounts(boolean includeCounts) {
        this.includeCounts = includeCounts;
    }

    public void setSortByCount(boolean sortByCount) {
        this.sortByCount = sortByCount;
    }

    public void setRootCategory(String rootCategory) {
        this.rootCategory = rootCategory;
    }
}
