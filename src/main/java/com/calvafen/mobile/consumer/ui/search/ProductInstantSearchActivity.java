package com.calvafen.mobile.consumer.ui.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.SearchView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.catalog.search.ProductGridAdapter;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.ui.product.ProductBundleActivity;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.calvafen.mobile.consumer.util.KeyboardUtils;

import java.util.List;

/**
 * Product search: a search field, filled with the query the screen was opened with, above the
 * results of that query (SearchResultsFragment). A new query searches again with the refinements
 * kept; a tapped product opens its detail or bundle page. Opened with a search link, the link's
 * query and refinements are searched.
 */
public class ProductInstantSearchActivity extends AbstractStyledActivity
        implements SearchResultsFragment.ResultsCallbacks {
    static final String EXTRA_QUERY = extraKey("searchQuery");
    static final String EXTRA_SEARCH_URI = extraKey("searchUri");

    private SearchView searchView;
    private SearchResultsFragment resultsFragment;

    public static Intent createIntent(Context context, String query) {
        return new Intent(context, ProductInstantSearchActivity.class).putExtra(EXTRA_QUERY, query);
    }

    /**
     * Searches for the link's "productQuery" with the refinements the link carries.
     */
    public static Intent createIntent(Context context, Uri searchUri) {
        return new Intent(context, ProductInstantSearchActivity.class)
                .putExtra(EXTRA_QUERY, searchUri.getQueryParameter("productQuery"))
                .putExtra(EXTRA_SEARCH_URI, searchUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_instant_search);

        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        String query = getIntent().getStringExtra(EXTRA_QUERY);
        if (!TextUtils.isEmpty(query)) {
            searchView.setQuery(query, false);
            searchView.clearFocus();
        }

        // After a recreate the fragment manager restores the results.
        if (savedInstanceState == null) {
            Uri searchUri = getIntent().getParcelableExtra(EXTRA_SEARCH_URI);
            resultsFragment = searchUri != null
                    ? SearchResultsFragment.newInstanceFromUri(searchUri)
                    : SearchResultsFragment.newInstance(query == null ? "" : query, false);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.search_results_container, resultsFragment)
                    .commit();
        } else {
            resultsFragment = (SearchResultsFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.search_results_container);
        }
    }

    private void search(String query) {
        if (resultsFragment != null) {
            resultsFragment.searchAgain(query);
        }
    }

    @Override
    public void onScrollStarted() {
        searchView.clearFocus();
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    public void onProductSelected(Product2 product, int position, ProductGridAdapter.GridItemListener listener,
                                  List<Product2> list) {
        if (product.isProductBundle()) {
            startActivity(ProductBundleActivity.createIntent(this, product.getProductBundleId()));
        } else {
            startActivity(ProductDetailActivity.createIntent(this, product));
        }
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.search_title);
    }

    @Override
    protected String getScreenName() {
        return "PRODUCT_SEARCH";
    }
}
