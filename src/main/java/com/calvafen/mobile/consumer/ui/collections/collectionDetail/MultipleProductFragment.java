/*
 * Reads the product ids from its arguments and asks ProductBundleRepository for those products at
 * the selected store. It then rebuilds the grid with one ProductSummaryGridView per result while
 * toggling a progress and an empty view. The listener, found in onAttach on the host context or
 * the parent fragment, is told of the loaded list and of each tap. A load starts in onViewCreated;
 * onStop cancels the repository's requests, and onStart loads again if a load was still showing
 * progress. The last result is kept in products, which the empty check and the click callback
 * share.
 */
package com.calvafen.mobile.consumer.ui.collections.collectionDetail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.catalog.search.ProductGridAdapter;
import com.calvafen.mobile.consumer.ui.base.AbstractLoggingFragment;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.v2.product.ProductBundleRepository;
import com.calvafen.mobile.consumer.views.GridViewGroup;
import com.calvafen.mobile.consumer.views.ProductSummaryGridView;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A grid of the products with the given ids, in the order of the ids, such as the products of a
 * collection. Taps and the loaded list go to the host activity or parent fragment.
 */
public class MultipleProductFragment extends AbstractLoggingFragment {

    private static final Logger LOG = new Logger(MultipleProductFragment.class);
    /**
     * Key under which newInstance stores the id array and loadProducts reads it back.
     */
    private static final String ARG_PRODUCT_IDS = "ARG_PRODUCT_IDS";

    /**
     * Non-private because MultipleProductFragmentInjector assigns it directly.
     */
    @Inject
    ProductBundleRepository productSearchFacade;

    /**
     * Null when neither the host nor the parent implements Listener; every call to it is guarded.
     */
    private Listener listener;
    private GridViewGroup productsArea;
    private View progressView;
    private View emptyView;
    /**
     * Holds the last successful result; a failed load leaves it as it was, so an error after a
     * success keeps the old grid and hides the empty view.
     */
    private final List<Product2> products = new ArrayList<>();
    /**
     * True when onStop interrupted a load, so onStart starts it again.
     */
    private boolean reloadOnStart;

    /**
     * Implemented by the host activity, or else by the parent fragment.
     */
    public interface Listener {
        void onProductClicked(Product2 product, int position, ProductGridAdapter.GridItemListener listener, List<Product2> dataSource);

        void onProductsLoaded(List<Product2> products);
    }

    /**
     * @param ownActionBar whether the fragment sets up the host's action bar itself
     */
    public static MultipleProductFragment newInstance(String[] productIds, boolean ownActionBar) {
        // The base class's argument bundle carries the action-bar flag; the ids are added to the
        // same bundle.
        Bundle args = createArguments(ownActionBar);
        args.putStringArray(ARG_PRODUCT_IDS, productIds);
        MultipleProductFragment fragment = new MultipleProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        // The host activity takes precedence when both it and the parent fragment implement
        // Listener.
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else if (getParentFragment() instanceof Listener) {
            listener = (Listener) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_multiple_product, container, false);
        productsArea = view.findViewById(R.id.multiple_products_area);
        progressView = view.findViewById(R.id.multiple_products_progress);
        emptyView = view.findViewById(R.id.multiple_products_empty);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The theme is applied only when the root is a ViewGroup.
        if (view instanceof ViewGroup) {
            MobileConfigManager.getInstance().getThemeManager().applyTheme((ViewGroup) view);
        }
        // Cleared because this load covers any pending reload, so the following onStart does not
        // load a second time.
        reloadOnStart = false;
        loadProducts();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (reloadOnStart) {
            reloadOnStart = false;
            loadProducts();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A visible progress view means a load was still running; e.g. stopping mid-load sets the
        // flag and the next onStart reloads, while stopping after results arrived does not.
        reloadOnStart = progressView != null && progressView.getVisibility() == View.VISIBLE;
        // The pending callbacks are cancelled, so an interrupted load gets no result and has to be
        // restarted in onStart.
        productSearchFacade.cancelAll();
    }

    private void loadProducts() {
        // Missing arguments give null ids, which are passed on as they are.
        String[] productIds = getArguments() != null ? getArguments().getStringArray(ARG_PRODUCT_IDS) : null;
        progressView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        productSearchFacade.fetchProductsByIds(productIds, CalvaFenApplication.getInstance().getSelectedStoreId(),
                this::onProductsLoaded,
                new ApiCallback() {
                    @Override
                    public void onError(ApiError error) {
                        // Does nothing once the fragment is no longer added, since its views and
                        // resources may be gone.
                        if (!isAdded()) {
                            return;
                        }
                        progressView.setVisibility(View.GONE);
                        emptyView.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
                        // Only a non-null message is toasted; unlike the checkout dialogs there is
                        // no default toast.
                        if (error != null && error.getMessage() != null) {
                            ToastUtils.show(error.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        onError(error);
                    }
                });
    }

    /**
     * Each load replaces both products and all grid views; a null result counts as an empty one
     * and shows the empty view.
     */
    private void onProductsLoaded(List<Product2> loaded) {
        if (!isAdded()) {
            return;
        }
        progressView.setVisibility(View.GONE);
        products.clear();
        if (loaded != null) {
            products.addAll(loaded);
        }
        productsArea.removeAllViews();
        for (int i = 0; i < products.size(); i++) {
            final Product2 product = products.get(i);
            // Copied into final locals so each click listener captures its own product and index.
            final int position = i;
            // A new grid view is built for every product, laid out by the config's search layout.
            ProductSummaryGridView productView = new ProductSummaryGridView.Builder()
                    .setContext(getActivity())
                    .setMobileConfig(getConfig())
                    .setLayoutModel(getConfig().getSearchLayout())
                    .build();
            productView.setProduct(product);
            productView.setOnClickListener(v -> onProductClick(product, position));
            productsArea.addView(productView);
        }
        emptyView.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
        if (listener != null) {
            // The listener gets this fragment's own list, which the next load clears and refills.
            listener.onProductsLoaded(products);
        }
    }

    private void onProductClick(Product2 product, int position) {
        if (listener != null) {
            // No GridItemListener is passed; the data source is the whole loaded list, so position
            // indexes into it.
            listener.onProductClicked(product, position, null, products);
        }
    }

    @Override
    protected Logger getLogger() {
        return LOG;
    }
}
