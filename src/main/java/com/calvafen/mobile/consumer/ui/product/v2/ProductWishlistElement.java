package com.calvafen.mobile.consumer.ui.product.v2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.catalog.variant.ProductFilter;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.ui.login.MerchantSignInActivity;
import com.calvafen.mobile.consumer.v2.product.WishlistService;

/**
 * The WISHLIST element of the PDP: a heart that adds the product to the wishlist or removes it.
 * Its settings give the icon of each state (URLs) and whether the chosen variant, rather than the
 * product shown, is what goes on the wishlist. A signed-out shopper is sent to sign in first
 * (request code 1, after which the page taps the heart again), unless guest wishlists are on.
 */
public class ProductWishlistElement extends FrameLayout implements View.OnClickListener {

    private final ProductOption settings;
    private final WishlistService wishlist;
    private final ProductFilter filter;
    private final ImageView heart;

    private Product2 product;

    public ProductWishlistElement(Context context, ProductOption settings, WishlistService wishlist,
                                  ProductFilter filter) {
        super(context);
        this.settings = settings;
        this.wishlist = wishlist;
        this.filter = filter;

        heart = new ImageView(context);
        int size = ViewUtils.dipToPx(40, context);
        int padding = ViewUtils.dipToPx(8, context);
        heart.setPadding(padding, padding, padding, padding);
        heart.setContentDescription(context.getString(R.string.wishlist_button));
        addView(heart, new LayoutParams(size, size, Gravity.CENTER));
        setOnClickListener(this);
    }

    /**
     * Must run before any tap.
     */
    public void bind(Product2 product) {
        this.product = product;
        updateHeart();
    }

    @Override
    public void onClick(View v) {
        if (product == null) {
            return;
        }
        boolean allowed = MobileConfigManager.getInstance().getConfig().isGuestWishlistEnabled()
                || SessionManager.isSignedIn();
        if (!allowed) {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                activity.startActivityForResult(MerchantSignInActivity.createSignUpIntentWithMain(activity, false), 1);
            }
            return;
        }

        Product2 item = product;
        if (settings.hasVariantWishlist() && filter != null && filter.getSelection().isPresent()) {
            item = filter.getSelection().get();
        }
        item.setItemType("VARIANT");
        wishlist.toggleWishlist(item, CalvaFenApplication.getInstance().getAnalyticsDispatcher(),
                "PRODUCT_DETAIL", list -> updateHeart());
    }

    private void updateHeart() {
        boolean liked = wishlist.containsProduct(product.getProductID(), product.getVariantGroupId());
        String iconUrl = liked ? settings.getSelectedMediaUrl() : settings.getMediaUrl();
        int fallback = liked ? R.drawable.ic_heart_full : R.drawable.ic_heart_empty;
        heart.setSelected(liked);
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(getContext()).load(iconUrl).placeholder(fallback).into(heart);
        } else {
            heart.setImageResource(fallback);
        }
    }
}
