/*
 * Loads a product bundle by id through the injected repository and hosts one
 * ProductDetailsFragment built from the JSON of the bundle's products. onCreate injects and sets
 * the layout. It then either reuses a fragment the framework restored or starts the fetch.
 * onBundleLoaded checks the result, sets the title and adds the fragment, with the bundle id added
 * to its arguments. Activity results, custom-field answers and quantity changes from the hosted
 * dialog and views are forwarded to that fragment once it exists.
 */
package com.calvafen.mobile.consumer.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.ui.product.v2.ProductDetailsFragment;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.v2.product.ProductBundle;
import com.calvafen.mobile.consumer.v2.product.ProductBundleRepository;
import com.calvafen.mobile.consumer.views.PdpQuantityView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

/**
 * Shop a bundle (a look): loads the bundle by its id and shows its products one after the other
 * on the PDP, with previous/next buttons; the shopper marks the items to buy and adds them all to
 * the bag on the last one, which closes this screen with RESULT_OK.
 */
public class ProductBundleActivity extends AbstractStyledActivity implements
        LayoutDialogFragment.VariantListener,
        PdpQuantityView.OnQuantityChangedListener {

    private static final String EXTRA_BUNDLE_ID = "EXTRA_BUNDLE_ID";

    /**
     * AndroidInjection.inject fills this field in onCreate, so it is null before then.
     */
    @Inject
    ProductBundleRepository productBundleRepository;

    /**
     * This stays null until the bundle loads or a restored fragment is found. Every forwarding
     * method below checks it for that reason.
     */
    private ProductDetailsFragment detailsFragment;

    public static Intent createIntent(Context context, String bundleId) {
        return new Intent(context, ProductBundleActivity.class).putExtra(EXTRA_BUNDLE_ID, bundleId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the repository is set before the base activity
        // and any restored fragments are created.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        hasMenu = true;
        setContentView(R.layout.product_details_v2);

        final String bundleId = getIntent().getStringExtra(EXTRA_BUNDLE_ID);
        // After a recreation the fragment is restored by the fragment manager.
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.product_details_v2_container);
        // A restored fragment already holds the products, so nothing is fetched again. This check
        // comes before the id check.
        if (existing instanceof ProductDetailsFragment) {
            detailsFragment = (ProductDetailsFragment) existing;
            return;
        }
        // Without a bundle id there is nothing to load, so the screen closes.
        if (bundleId == null) {
            finish();
            return;
        }

        // The fetch is scoped to the selected store. Success goes to onBundleLoaded. Both error
        // callbacks end in the same toast followed by finish.
        productBundleRepository.fetchBundle(bundleId,
                CalvaFenApplication.getInstance().getSelectedStoreId(),
                null,
                bundle -> onBundleLoaded(bundleId, bundle),
                new ApiCallback() {
                    @Override
                    public void onError(ApiError error) {
                        // onError delegates to onFailure, so both kinds of error behave the same.
                        onFailure(error);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        ToastUtils.show(R.string.product_fetch_network_error);
                        finish();
                    }
                });
    }

    private void onBundleLoaded(String bundleId, ProductBundle bundle) {
        // The result can arrive after the activity has started closing. A late result is ignored
        // rather than adding a fragment to a dying screen.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        List<Product2> products = bundle != null ? bundle.getProducts() : null;
        // A null bundle, a null product list and an empty list all show the zero-products toast
        // and close the screen.
        if (products == null || products.isEmpty()) {
            ToastUtils.show(R.string.look_zero_products);
            finish();
            return;
        }
        // The action bar keeps its existing title when the bundle has none or when there is no
        // action bar.
        if (bundle.getTitle() != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(bundle.getTitle());
        }

        ArrayList<String> productJsonList = new ArrayList<>();
        for (Product2 product : products) {
            // Products without JSON are skipped, so the fragment can receive fewer entries than
            // the bundle has products. For example, three products with one lacking JSON give two
            // entries.
            if (product.getJson() != null) {
                productJsonList.add(product.getJson().toString());
            }
        }
        detailsFragment = ProductDetailsFragment.newInstance(null, null, productJsonList, false);
        // This relies on newInstance having set an arguments Bundle. The id is put into the
        // fragment's own arguments, so it is kept when the fragment is restored.
        detailsFragment.getArguments().putString(EXTRA_BUNDLE_ID, bundleId);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.product_details_v2_container, detailsFragment)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page's sign-in, store and wallet results go to the fragment.
        if (detailsFragment != null) {
            detailsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAnswersSaved(List<Product2.CustomField> selectedFields) {
        if (detailsFragment != null) {
            detailsFragment.setCustomFields(selectedFields);
        }
    }

    @Override
    public void onQuantityChanged(int quantity) {
        if (detailsFragment != null) {
            detailsFragment.setBundleQuantity(quantity);
        }
    }
}
