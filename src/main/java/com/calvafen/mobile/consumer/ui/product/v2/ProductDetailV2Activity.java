/*
 * Hosts the second-version product detail screen. It checks that a V2 layout is configured, then
 * builds a ProductDetailsFragment from the launch extras. Those extras may carry a product as
 * JSON, a product ID to fetch, or a list of products. Once the fragment exists, variant answers,
 * quantity changes, activity results and share text all go through it. Each of those paths does
 * nothing or returns null while the fragment is absent. A pending fetch keeps its request ID so it
 * can be cancelled when the activity finishes.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.product.ProductsManager;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.ui.product.LayoutDialogFragment;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.views.PdpQuantityView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductDetailV2Activity extends AbstractStyledActivity implements
        LayoutDialogFragment.VariantListener,
        PdpQuantityView.OnQuantityChangedListener {

    private ProductDetailsFragment detailsFragment;
    /**
     * Set only when the product has to be fetched by ID. onPause passes it to cancelRequests.
     */
    private String fetchRequestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a V2 layout the activity shows a toast and closes. No content view is set and no
        // product is loaded.
        if (getConfig().getPdpV2Layout() == null) {
            ToastUtils.show(R.string.pdp_template_error);
            finish();
            return;
        }

        // These flags are inherited from the base activity and are set before the layout is built.
        hasMenu = true;
        isProductDetail = true;


        setContentView(R.layout.product_details_v2);

        // After recreation the fragment manager restores the fragment itself. Reusing it and
        // returning here avoids adding a second copy.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.product_details_v2_container);
        if (restored instanceof ProductDetailsFragment) {
            detailsFragment = (ProductDetailsFragment) restored;
            return;
        }

        Bundle bundle = getIntent().getExtras();
        // The keys are tried in order, and only the first one holding a non-null value is used.
        // createIntent always puts both ProductJson and ProductID, so a JSON product never
        // triggers a fetch. A null string put as an extra still makes containsKey true, which is
        // why each value is also checked for null.
        if (bundle != null && bundle.containsKey("ProductJson") && bundle.getString("ProductJson") != null) {
            JSONObject json = getJsonExtra("ProductJson");
            // Unreadable JSON leaves the activity open with an empty container.
            if (json == null) return;
            Product2 product = new Product2(json);

            showDetails(product, bundle.getString("SourceProductHson"), null, bundle.getBoolean("IsExactVariant"));

        } else if (bundle != null && bundle.containsKey("ProductID") && bundle.getString("ProductID") != null) {
            // The product arrives asynchronously, and the success callback goes through
            // loadProductFromBundle with the same extras.
            fetchRequestId = ProductsManager.getInstance().getProduct(
                    bundle.getString("ProductID"),
                    result -> loadProductFromBundle(bundle, result),
                    new ApiCallback() {
                        @Override
                        public void onFailure(ApiError error) {
                            // Both failure kinds end in the same toast. No fragment is added and
                            // the activity stays open.
                            onNetworkError(error);
                        }

                        @Override
                        public void onNetworkError(ApiError error) {
                            ToastUtils.show(R.string.product_fetch_network_error);
                        }
                    }
            );
        } else if (bundle != null && bundle.containsKey("EXTRA_PRODUCT_LIST") && bundle.getStringArrayList("EXTRA_PRODUCT_LIST") != null) {
            // This branch passes the string list and neither a single product nor a source
            // product.
            showDetails(null, null, bundle.getStringArrayList("EXTRA_PRODUCT_LIST"), bundle.getBoolean("IsExactVariant"));
        }
    }

    private void loadProductFromBundle(Bundle bundle, Product2 result) {
        showDetails(result, bundle.getString("SourceProductHson"), null, bundle.getBoolean("IsExactVariant"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling only when finishing means a pause for another screen or a configuration
        // change keeps the fetch running.
        if (isFinishing()) {
            ProductsManager.getInstance().cancelRequests(fetchRequestId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to details fragment
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.product_details_v2_container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Both product extras are always put, even when null, and onCreate gives ProductJson
     * precedence over ProductID.
     */
    public static Intent createIntent(final Context context, final String jsonProduct,
                                      final String productId, boolean isExactVariant, boolean autosave) {
        return new Intent(context, ProductDetailV2Activity.class)
                .putExtra("ProductJson", jsonProduct)
                .putExtra("ProductID", productId)
                .putExtra("IsExactVariant", isExactVariant)
                .putExtra("Autosave", autosave);
    }

    private void showDetails(Product2 product, String sourceProduct, ArrayList<String> products, boolean isExactVariant) {
        // A fetch can complete after the activity was closed. In that case the result is dropped
        // instead of adding a fragment to a dead activity.
        if (isDestroyed() || isFinishing()) return;
        // The product reaches the fragment as its JSON string. The commit is allowed after state
        // has been saved, as when a fetch returns in the background, but such a transaction can
        // then be lost on recreation.
        detailsFragment = ProductDetailsFragment.newInstance(
                product != null ? product.getJson().toString() : null,
                sourceProduct,
                products,
                isExactVariant);

        // The menu was built before the product was there: it is built again for the share item.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.product_details_v2_container, detailsFragment)
                .runOnCommit(this::invalidateOptionsMenu)
                .commitAllowingStateLoss();
    }

    @Override
    public void onAnswersSaved(List<Product2.CustomField> selectedFields) {
        // Answers and quantity changes that arrive before the fragment exists are dropped.
        if (detailsFragment != null) {
            detailsFragment.setCustomFields(selectedFields);
        }
    }

    @Override
    public void onQuantityChanged(final int quantity) {
        if (detailsFragment != null) {
            detailsFragment.setBundleQuantity(quantity);
        }
    }

    @Override
    protected String getShareText() {
        // Null until the fragment holds a product, for example while the fetch is still running.
        return detailsFragment != null && detailsFragment.getProduct() != null
                ? detailsFragment.getProduct().getProductUrl()
                : null;
    }

    @Override
    protected String getShareSubject() {
        return detailsFragment != null && detailsFragment.getProduct() != null
                ? detailsFragment.getProduct().getName()
                : null;
    }

    @Override
    protected String getShareChooserTitle() {
        return getResources().getString(R.string.ui_product_detail_share_msg);
    }

    @Override
    protected boolean shouldShowShare() {
        // Sharing is shown unless the PDP layout model asks to hide the social sharing button.
        return !getConfig().getPdpLayoutModel().isHideSocialSharingButton();
    }

    @Override
    protected String getShareText2() {
        return "";
    }
}
