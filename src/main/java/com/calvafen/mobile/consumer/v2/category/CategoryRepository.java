/*
 * Loads merchant category lists through CategoryApi. The first successful root-level result is
 * kept in memory, so later loadCategories calls answer from it without a request. Loads for a
 * given root always go to the network and are not cached.
 */
package com.calvafen.mobile.consumer.v2.category;

import com.android.volley.Response;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CategoryListRequest;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CategoryListResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CategoryModel;

import java.util.List;

import javax.inject.Inject;

public class CategoryRepository {

  /**
   * Null means not loaded yet. A response whose category list is null leaves it null, so the next
   * load fetches again.
   */
  private List<CategoryModel> cachedCategories = null;

  private final CategoryApi categoryApi;

  @Inject
  public CategoryRepository(CategoryApi categoryApi) {
    this.categoryApi = categoryApi;
  }

  public void loadCategories(
          final Response.Listener<List<CategoryModel>> onLoadCompleted,
          ApiCallback error) {
    // Categories are cached after the first successful load
    CategoryListRequest requestModel = new CategoryListRequest();
    requestModel.setCategoryColumn("MerchantCategory");
    requestModel.setIncludeCounts(true);
    requestModel.setSortByCount(false);
    requestModel.setRootCategory("");

    // Calls made before the first response arrives each start their own fetch.
    if (cachedCategories == null) {
      categoryApi.fetchCategories(requestModel,
              response -> onCategoriesLoaded(onLoadCompleted, response),
              error);
    } else {
      // Answered synchronously from the cache, before loadCategories returns.
      onLoadCompleted.onResponse(cachedCategories);
    }
  }

  private void onCategoriesLoaded(Response.Listener onLoadCompleted, CategoryListResponse response) {
    cachedCategories = response.getCategories();
    onLoadCompleted.onResponse(cachedCategories);
  }

  public List<CategoryModel> getCategories() {
    return cachedCategories;
  }

  public void loadCategoriesForRoot(String rootCategory, Response.Listener<CategoryListResponse> onLoadCompleted,
                                    ApiCallback error) {
    CategoryListRequest requestModel = new CategoryListRequest();
    requestModel.setCategoryColumn("MerchantCategory");
    requestModel.setIncludeCounts(true);
    requestModel.setSortByCount(false);
    // A null root becomes "", the same root that loadCategories uses.
    requestModel.setRootCategory(rootCategory == null ? "" : rootCategory);
    categoryApi.fetchCategories(requestModel, onLoadCompleted, error);
  }

  /**
   * Delegates to categoryApi.cancelAll to stop outstanding category requests.
   */
  public void clearCache() {
    categoryApi.cancelAll();
  }
}
