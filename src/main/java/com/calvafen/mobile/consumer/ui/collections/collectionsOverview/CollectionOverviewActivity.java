/*
 * Puts CollectionOverviewListFragment in the content container on first creation. openCollection
 * swaps in a MultipleProductFragment for one collection, pushed on the back stack so back returns
 * to the list. As that fragment's listener, it opens the bundle or detail screen for a tapped
 * product and ignores the loaded list. The action bar shows the collection's name while one is
 * open and the overview title after back, and onStop cancels the collection requests of the
 * current session.
 */
package com.calvafen.mobile.consumer.ui.collections.collectionsOverview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.deeplink.CollectionLink;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.catalog.search.ProductGridAdapter;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.ui.collections.collectionDetail.MultipleProductFragment;
import com.calvafen.mobile.consumer.ui.product.ProductBundleActivity;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.calvafen.mobile.consumer.v2.collection.CollectionManager;
import com.calvafen.mobile.consumer.v2.collection.model.CollectionItem;

import dagger.android.AndroidInjection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The customer's collections: the list first, and the products of a collection once one is
 * opened (back returns to the list).
 */
public class CollectionOverviewActivity extends AbstractStyledActivity implements MultipleProductFragment.Listener {

    @Inject
    CollectionManager collectionFacade;

    public static Intent createIntent(Context context) {
        return new Intent(context, CollectionOverviewActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_overview);
        hasMenu = true;
        // Only on first creation; after recreation the fragment manager restores whichever
        // fragment was shown.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.collections_overview_content, CollectionOverviewListFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        collectionFacade.cancelRequests(LoginHelper.getSessionId());
    }

    /**
     * Shows the products of the collection; its item ids come from its deep link.
     */
    void openCollection(CollectionItem collection) {
        // The ids come from the comma-separated ids query parameter of the deep link, trimmed with
        // empty entries dropped; e.g. ids=a1, ,b2 gives a1 and b2. No link or no parameter opens
        // the grid with an empty id array.
        List<String> ids = new ArrayList<>();
        CollectionLink link = collection.getDeepLinkDestination();
        if (link != null) {
            Uri uri = link.toUri();
            String idList = uri.getQueryParameter("ids");
            if (idList != null) {
                for (String id : idList.split(",")) {
                    if (!TextUtils.isEmpty(id.trim())) {
                        ids.add(id.trim());
                    }
                }
            }
        }
        setActionBarTitle(collection.getName());
        // The entry is named by the collection id, and false tells the product fragment not to set
        // up the action bar itself.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.collections_overview_content,
                        MultipleProductFragment.newInstance(ids.toArray(new String[0]), false))
                .addToBackStack(collection.getId())
                .commit();
    }

    @Override
    public void onBackPressed() {
        // After back pops the product grid, the list is shown again, so the title goes back to the
        // overview title.
        super.onBackPressed();
        setActionBarTitle(getActionBarTitle());
    }

    @Override
    public void onProductClicked(Product2 product, int position, ProductGridAdapter.GridItemListener listener, List<Product2> dataSource) {
        // Bundles are opened by their bundle id; every other product opens its detail screen from
        // the product itself.
        if (product.isProductBundle()) {
            startActivity(ProductBundleActivity.createIntent(this, product.getProductBundleId()));
        } else {
            startActivity(ProductDetailActivity.createIntentFromProduct(this, product));
        }
    }

    @Override
    public void onProductsLoaded(List<Product2> products) {
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.collections_overview_title);
    }

    @Override
    protected String getAnalyticsPageName() {
        return "COLLECTIONS";
    }
}
