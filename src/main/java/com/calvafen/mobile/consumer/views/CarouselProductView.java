/*
 * Builds a horizontally scrolling row of product cells from one of four sources picked by a type
 * string. The constructor runs loadContent, which fills the row at once from the wishlist or asks
 * the product bundle repository for products by id, search results or a bundle; each reply arrives
 * in a callback that ends in populateProductList. That method adds one horizontal LinearLayout
 * holding a fixed-width ProductSummaryGridView per product, each opening its product's detail
 * screen when tapped. An unrecognised type adds no child.
 */
package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.catalog.search.ProductParser;
import com.calvafen.mobile.consumer.model.search.SearchRefinements;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.ui.base.AbstractBaseActivity;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.calvafen.mobile.consumer.v2.product.ProductBundleRepository;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carousel view.
 */
public class CarouselProductView extends HorizontalScrollView {

    /**
     * Loads the carousel's products according to {@code type}: products, search, wishlist or bundles.
     * @param activity
     * @param productBundleRepo
     * @param bundleDescription product ids or a URI, depending on the type
     */
    public CarouselProductView(final AbstractBaseActivity activity, final ProductBundleRepository productBundleRepo,
                               final String bundleDescription, final String type) {
        super(activity);
        // Loading starts in the constructor, so children appear immediately for the wishlist or
        // later, when a repository callback runs.
        loadContent(activity, productBundleRepo, bundleDescription, type);
    }

    private void loadContent(final AbstractBaseActivity activity, final ProductBundleRepository productBundleRepo,
                             final String bundleDescription, final String type) {
        if ("products".equalsIgnoreCase(type)) {
            if (bundleDescription != null) {
                // Here the description is a comma-separated id list: "12,34" becomes the ids 12
                // and 34, fetched for the selected store. With a null description nothing is
                // requested and the view stays empty.
                productBundleRepo.fetchProductsByIds(bundleDescription.split(","), CalvaFenApplication.getInstance().getSelectedStoreId(),
                        loaded -> onProductsLoaded(activity, loaded),
                        new ApiCallback());
            }
        } else if ("search".equalsIgnoreCase(type)) {
            // For search the description is a URI; its productQuery parameter is the query text,
            // the whole URI also feeds the SearchRefinements, and page 0 is requested.
            final Uri bundleUri = Uri.parse(bundleDescription);

            final SearchRefinements searchRefinements = new SearchRefinements(bundleUri);

            productBundleRepo.fetchProductPage(bundleUri.getQueryParameter("productQuery"), 0, false,
                    null, null, CalvaFenApplication.getInstance().getSelectedStoreId(),
                    results -> onSearchResults(activity, results),
                    new ApiCallback(), searchRefinements);
        } else if ("wishlist".equalsIgnoreCase(type)) {
            final List<Product2> products = CalvaFenApplication.getInstance().getWishlistManager().getProducts();

            if (products != null && !products.isEmpty()) {
                populateProductList(activity, products);
            } else {
                // With no wishlist products, a centered empty-state label is added instead of a
                // product row.
                final TextView emptyView = new TextView(getContext());
                final FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
                flp.gravity = Gravity.CENTER;
                emptyView.setLayoutParams(flp);

                emptyView.setText(R.string.ui_wishlist_empty_label);

                emptyView.setGravity(Gravity.CENTER);
                addView(emptyView);
            }
        } else if ("bundles".equalsIgnoreCase(type)) {
            final Uri bundleUri = Uri.parse(bundleDescription);

            // The last path segment names the bundle and the type query parameter is passed along,
            // so a URI ending in /summer?type=x asks for bundle summer with type x.
            productBundleRepo.fetchBundleProductList(bundleUri.getLastPathSegment(), CalvaFenApplication.getInstance().getSelectedStoreId(),
                    bundleUri.getQueryParameter("type"),
                    bundles -> onBundlesLoaded(activity, bundles),
                    new ApiCallback());
        }
    }

    private void onProductsLoaded(final AbstractBaseActivity activity, List products) {
        populateProductList(activity, products);
    }

    private void onSearchResults(final AbstractBaseActivity activity, JSONObject results) {
        try {
            // Products are parsed from response.docs. If either key is missing, the JSONException
            // is swallowed and populateProductList never runs, so no row is added.
            populateProductList(activity, ProductParser.parseProducts(results.getJSONObject("response").getJSONArray("docs")));
        } catch (JSONException e) {
            // A malformed response leaves the carousel empty.
        }
    }

    private void onBundlesLoaded(final AbstractBaseActivity activity, List products) {
        populateProductList(activity, products);
    }

    private void populateProductList(final AbstractBaseActivity activity, final List<Product2> products) {
        // Every cell's builder receives this same factor.
        Float imageHeightFactor = 0.4f;

        setScrollbarFadingEnabled(false);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        final LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The row is added before the null check, so a null list still leaves an empty
        // LinearLayout as this view's child.
        addView(layout);

        if (products == null) {
            return;
        }

        for (int i = 0; i < products.size(); i++) {
            final Product2 product = products.get(i);
            final ProductSummaryGridView productSummaryGridView = new ProductSummaryGridView.Builder()
                    .setContext(activity)
                    .setImageHeightFactor(imageHeightFactor)
                    .setMobileConfig(MobileConfigManager.getInstance().getMobileConfig())
                    .setLayoutModel(MobileConfigManager.getInstance().getMobileConfig().getSearchLayout())
                    .setReviewCell(MobileConfigManager.getInstance().getMobileConfig().getReviewCellConfig())
                    .build();
            productSummaryGridView.setProduct(product);

            productSummaryGridView.setTags(i);

            // The intent is built once per product and captured by the listener, so tapping a cell
            // opens the product that cell was built for.
            final Intent intent = ProductDetailActivity.newIntent(activity, product);

            productSummaryGridView.setOnClickListener(view -> openProductDetail(activity, intent, view));

            final LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // Metrics are read again for every item, and cell width follows the full display width
            // rather than this view's width.
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;

            productSummaryGridView.setPadding(5, 5, 0, 0);
            // Each cell takes 42% of the screen width, cast down to whole pixels: a 1080 px
            // display gives (int) 453.6 = 453 px, so about two and a third cells show at once.
            innerParams.width = (int) (0.42 * screenWidth);

            productSummaryGridView.setLayoutParams(innerParams);
            layout.addView(productSummaryGridView);
        }
    }

    private static void openProductDetail(final AbstractBaseActivity activity, final Intent intent, final View v) {
        activity.startActivity(intent);
    }
}
