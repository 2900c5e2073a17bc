package com.calvafen.mobile.consumer.ui.product;

import android.content.Context;
import android.content.Intent;

import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.ui.product.v2.ProductDetailV2Activity;

/**
 * The product detail page that product taps across the app open. It shows the config-driven PDP
 * of ProductDetailV2Activity (ProductDetailsFragment), either for a product the caller already
 * holds (its JSON travels in the intent) or for a product id, which is fetched first. A source
 * product, when given, is the product the shopper came from (recommendations, grids) and is
 * reported with the page view.
 */
public class ProductDetailActivity extends ProductDetailV2Activity {

    /**
     * How a list of products is laid out on the PDP (recommendations).
     */
    public enum LayoutType {
        CAROUSEL,
        GRID
    }

    private static Intent intent(Context context, Product2 product, String productId, Product2 sourceProduct,
                                 boolean isExactVariant) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        if (product != null && product.getJson() != null) {
            intent.putExtra("ProductJson", product.getJson().toString());
        }
        intent.putExtra("ProductID", product != null ? product.getProductID() : productId);
        if (sourceProduct != null && sourceProduct.getJson() != null) {
            intent.putExtra("SourceProductHson", sourceProduct.getJson().toString());
        }
        intent.putExtra("IsExactVariant", isExactVariant);
        return intent;
    }

    /**
     * For a product the caller holds.
     */
    public static Intent createIntent(Context context, Product2 product) {
        return intent(context, product, null, null, false);
    }

    /**
     * For one variant chosen by its id (e.g. a colour picked in a grid): that variant's options
     * are chosen on the page.
     */
    public static Intent createIntent(Context context, String variantProductId, Product2 sourceProduct) {
        return intent(context, null, variantProductId, sourceProduct, true);
    }

    public static Intent createIntentForProduct(Context context, Product2 product) {
        return createIntent(context, product);
    }

    public static Intent createIntentFromProduct(Context context, Product2 product) {
        return createIntent(context, product);
    }

    public static Intent createProductIntent(Context context, Product2 product) {
        return createIntent(context, product);
    }

    /**
     * For a product known only by its id; it is fetched when the page opens.
     */
    public static Intent createProductIntent(Context context, String productId) {
        return intent(context, null, productId, null, false);
    }

    public static Intent newIntent(Context context, Product2 product) {
        return createIntent(context, product);
    }

    /**
     * For a product shown from another product (a recommendation or a grid cell of a PDP).
     */
    public static Intent newIntent(Context context, String productId, Product2 sourceProduct) {
        return intent(context, null, productId, sourceProduct, false);
    }

    public static Intent buildProductIntent(Context context, String productId, Product2 sourceProduct) {
        return newIntent(context, productId, sourceProduct);
    }
}
