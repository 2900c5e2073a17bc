/*
 * Displays a grid of products given by ID and sends taps to the bundle or product detail screen.
 * createIntent packs the IDs into an array extra and the analytics page name into a plain extra.
 * onCreate reads the IDs back and, when they are present, hosts a MultipleProductFragment that
 * loads and shows them and calls back onProductClicked.
 */
package com.calvafen.mobile.consumer.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.catalog.search.ProductGridAdapter;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.ui.collections.collectionDetail.MultipleProductFragment;
import com.calvafen.mobile.consumer.util.ToastUtils;

import dagger.android.AndroidInjection;

import java.util.List;

public class MultipleProductsActivity extends AbstractStyledActivity implements MultipleProductFragment.Listener {

    /**
     * Built by buildIntentKey from a short name; createIntent and readIntentExtras must both use
     * this one key.
     */
    private static final String PRODUCTS_ARRAY_KEY = buildIntentKey("productsArray");

    private String[] productIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        // Without IDs the activity returns before setting content or adding the fragment.
        if (!readIntentExtras()) return;

        setContentView(R.layout.activity_collection);
        ButterKnife.bind(this);
        hasMenu = true;
        getSupportFragmentManager().beginTransaction().replace(R.id.collections_content, MultipleProductFragment.newInstance(productIds, false)).commit();
    }

    private boolean readIntentExtras() {
        productIds = getIntent().getStringArrayExtra(PRODUCTS_ARRAY_KEY);
        if (productIds == null) logError("Missing product IDs intent key!");
        return productIds != null;
    }

    @Override
    protected String getAnalyticsPageName() {
        // Returns the page name passed to createIntent, or an empty string when that extra is null
        // or empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("PRODUCT_ANALYTICS_PAGE"))) {
            return getIntent().getStringExtra("PRODUCT_ANALYTICS_PAGE");
        }
        return "";
    }

    public static Intent createIntent(List<String> productIds, Context context, String analyticsPageName) {
        Intent intent = new Intent(context, MultipleProductsActivity.class);
        intent.putExtra(PRODUCTS_ARRAY_KEY, productIds.toArray(new String[productIds.size()]));
        intent.putExtra("PRODUCT_ANALYTICS_PAGE", analyticsPageName);
        return intent;
    }

    @Override
    public void onProductClicked(Product2 product, int position, ProductGridAdapter.GridItemListener listener, List<Product2> dataSource) {
        // Without a PDP layout model no product screen is opened; a toast is shown instead.
        if(getConfig().getPdpLayoutModel() == null){
            ToastUtils.show(R.string.pdp_template_error);
            return;
        }

        if (product.isProductBundle()) {
            startActivity(ProductBundleActivity.createIntent(this, product.getProductBundleId()));
        } else {
            // The selected PLP variant is opened by its own ID only when it is set, differs from
            // the product ID and differs in color. For example, variant "B" in red on product "A"
            // in black opens "B", while an empty variant ID opens the product itself.
            if (!product.getSelectedPLPProductVariantID().isEmpty()
                    && !product.getSelectedPLPProductVariantID().equals(product.getProductID())
                    && !product.getSelectedPLPProductVariantColor().equals(product.getColor())) {
                startActivity(ProductDetailActivity.createIntent(this, product.getSelectedPLPProductVariantID(), null));
            } else {
                startActivity(ProductDetailActivity.createIntentFromProduct(this, product));
            }
        }
    }

    @Override
    public void onProductsLoaded(List<Product2> products) { }

}
