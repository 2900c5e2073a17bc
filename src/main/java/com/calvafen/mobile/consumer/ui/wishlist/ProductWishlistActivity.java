/*
 * Hosts the wishlist fragment and reacts to its callbacks, either refreshing the options menu or
 * opening the product page. It also feeds the base activity's share action with text that the
 * fragment builds. The fragment is looked up by one fixed tag, both when it is first added and
 * whenever share text is needed.
 */
package com.calvafen.mobile.consumer.ui.wishlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.model.Product;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.calvafen.mobile.consumer.wishlist.WishlistFragment;

import dagger.android.AndroidInjection;

/**
 * The wishlist screen: hosts the WishlistFragment, opens the product page when an item needs a
 * size or colour chosen before it can go in the bag, and shares the wishlist.
 */
public class ProductWishlistActivity extends AbstractStyledActivity implements WishlistFragment.WishlistListener {

    private static final String FRAGMENT_TAG = "WishlistFragment";

    public static Intent createIntent(Context context) {
        return new Intent(context, ProductWishlistActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dagger's injection has to run before super.onCreate, which may restore fragments that
        // rely on it.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_wishlist);
        hasMenu = true;
        // After a recreate, the fragment manager has already restored the fragment under this tag,
        // and replacing it again would throw away its state.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.wishlist_content, WishlistFragment.newInstance(), FRAGMENT_TAG)
                    .commit();
        }
    }

    /**
     * Returns null until the add transaction has actually run, or if the fragment has been
     * removed.
     */
    private WishlistFragment getWishlistFragment() {
        return (WishlistFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    @Override
    public void onWishlistChanged() {
        // The share text and the cart badge follow the wishlist.
        invalidateOptionsMenu();
    }

    @Override
    public void onVariantSelectionRequired(Product product) {
        startActivity(ProductDetailActivity.createProductIntent(this, product));
    }

    @Override
    protected boolean shouldShowShare() {
        return true;
    }

    @Override
    protected String getShareSubject() {
        return getString(R.string.wishlist_share_subject);
    }

    @Override
    protected String getShareText() {
        // Falls back to empty text when the fragment is not there yet, so the share action never
        // receives null.
        WishlistFragment fragment = getWishlistFragment();
        return fragment != null ? fragment.buildShareText() : "";
    }

    @Override
    protected String getShareChooserTitle() {
        return getString(R.string.wishlist_share_subject);
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.wishlist_title);
    }

    @Override
    protected String getAnalyticsPageName() {
        return "WISHLIST";
    }
}
