/*
 * The arguments carry the root path and the header image URL. onCreateView sets up the header, an
 * empty list adapter and the tap handler, and onViewCreated then starts the repository load. A
 * successful load fills the categories list and the adapter's names in the same order, so a tapped
 * row's position indexes categories directly. Either kind of failure logs, hides the spinner and
 * shows a generic toast. Both result handlers check getView() first, because the answer can arrive
 * after the view has been destroyed.
 */
package com.calvafen.mobile.consumer.ui.search;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.deeplink.DeepLink;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CategoryListResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CategoryModel;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.ui.base.AbstractLoggingFragment;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.v2.category.CategoryRepository;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Lists the sub-categories of one category of the catalogue (the top level for an empty root),
 * under the category's image when there is one. A category with sub-categories opens another
 * browse screen for them; one without opens the search results for that category.
 */
public class CategoryBrowseFragment extends AbstractLoggingFragment {

    /**
     * Returned by getLogger for the base fragment, and used here to log load failures.
     */
    private static final Logger LOG = new Logger(CategoryBrowseFragment.class);

    private static final String ARG_ROOT = "root";
    private static final String ARG_IMAGE = "image";

    /**
     * Filled by AndroidSupportInjection in onAttach, and stays null until then.
     */
    @Inject
    CategoryRepository categoriesFacade;

    /**
     * Kept in the same order as the adapter's display names, so a row position from the list is an
     * index into this list.
     */
    private final List<CategoryModel> categories = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ProgressBar progressBar;

    /**
     * rootCategory is a category path such as "Women > Shoes"; null or empty lists the top level.
     */
    public static CategoryBrowseFragment newInstance(String rootCategory, String imageUrl) {
        CategoryBrowseFragment fragment = new CategoryBrowseFragment();
        Bundle args = createArguments(false);
        args.putString(ARG_ROOT, rootCategory);
        args.putString(ARG_IMAGE, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Injection must come before onViewCreated, which calls categoriesFacade.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_search_category_browse, container, false);

        ImageView header = view.findViewById(R.id.category_image);
        String imageUrl = getArguments().getString(ARG_IMAGE);
        // The header is made visible only when a non-empty URL was passed; otherwise it keeps the
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(imageUrl)) {
            header.setVisibility(View.VISIBLE);
            Glide.with(this).load(imageUrl).apply(new RequestOptions().centerCrop()).into(header);
        }

        progressBar = view.findViewById(R.id.category_progress);
        // Starts empty; showCategories fills it once the repository answers.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = view.findViewById(R.id.category_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // Valid only because showCategories adds one name per category, in order.
                openCategory(categories.get(position));
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stays visible until showCategories or onLoadFailed hides it.
        progressBar.setVisibility(View.VISIBLE);
        // A null or empty root loads the top level. Success goes to showCategories, and both
        // onError and onFailure go to onLoadFailed.
        categoriesFacade.loadCategoriesForRoot(getArguments().getString(ARG_ROOT), this::showCategories,
                new ApiCallback() {
                    @Override
                    public void onError(ApiError error) {
                        onLoadFailed(error);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        onLoadFailed(error);
                    }
                });
    }

    private void showCategories(CategoryListResponse response) {
        // The view can be gone by the time the answer arrives; then nothing is touched, because
        // progressBar and adapter belong to the destroyed view.
        if (getView() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // Clearing first makes a later response replace the list rather than append to it.
        categories.clear();
        // A response without categories leaves an empty list.
        if (response.getCategories() != null) {
            categories.addAll(response.getCategories());
        }
        adapter.clear();
        for (CategoryModel category : categories) {
            adapter.add(category.getDisplayName());
        }
        adapter.notifyDataSetChanged();
    }

    private void onLoadFailed(ApiError error) {
        // A null error logs an empty message. The log happens even when the view is gone, but the
        // toast does not.
        LOG.warn("Could not load categories: " + (error == null ? "" : error.getMessage()));
        if (getView() != null) {
            progressBar.setVisibility(View.GONE);
            ToastUtils.show(R.string.ui_misc_generic_err);
        }
    }

    /**
     * The history passed on is the category's path, which the next screen shows as its title.
     */
    private void openCategory(CategoryModel category) {
        String imageUrl = getArguments().getString(ARG_IMAGE);
        // A category with sub-categories opens a new browse screen that keeps this screen's header
        // image. Its path, such as "Women > Shoes", goes along as the history.
        if (!category.getSubCategories().isEmpty()) {
            startActivity(CategoryBrowseActivity.createIntentWithModel(getActivity(), category,
                    category.getCategoryPath(), imageUrl));
        } else {
            // For path "Women > Shoes" this gives
            // <scheme>://search?productQuery=*&category=Women%20%3E%20Shoes, because
            // appendQueryParameter encodes the value. ProductInstantSearchActivity reads "*" back
            // as its query.
            Uri searchUri = Uri.parse(DeepLink.SCHEME + "://search").buildUpon()
                    .appendQueryParameter("productQuery", "*")
                    .appendQueryParameter("category", category.getCategoryPath())
                    .build();
            startActivity(ProductInstantSearchActivity.createIntent(getActivity(), searchUri));
        }
    }

    /**
     * Hands LOG to the base fragment.
     */
    @Override
    protected Logger getLogger() {
        return LOG;
    }
}
