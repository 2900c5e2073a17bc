/*
 * Shows a product's like count with a heart icon and adds the product to the wishlist when tapped.
 * bind stores the product and redraws from the wishlist's membership check. A tap on a product not
 * yet in the wishlist either adds it, when guest wishlists are enabled or the user is signed in,
 * or opens sign-up from an Activity context. The add callback feeds the returned count back into
 * the redraw. Each redraw writes the shown count to the wishlist's cache keyed by variant group,
 * so bind must run before any tap or redraw.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.ui.login.MerchantSignInActivity;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.v2.product.WishlistService;

import java.util.List;

public class ProductLikeCountElement extends LinearLayout implements View.OnClickListener {

    private final Context context;
    private final ProductField settings;
    private final WishlistService wishlist;

    private ImageView likeImage;
    private TextView likeCountText;
    private LinearLayout likeCountContainer;

    private Product2 product;
    /**
     * Stays null until an add-to-wishlist callback returns a product with the same variant group
     * id; once set, it takes the place of the product's own count in getLikeCount.
     */
    private Integer serverLikeCount;

    public ProductLikeCountElement(Context context, ProductField settings, WishlistService wishlist) {
        super(context);
        this.context = context;
        this.settings = settings;
        this.wishlist = wishlist;
        initViews();
        setOnClickListener(this);
    }

    private void initViews() {
        // Attaches the layout to this view, so the findViewById calls below search inside it.
        inflate(getContext(), R.layout.layout_like_count, this);
        likeCountContainer = findViewById(R.id.like_count_container);
        likeCountContainer.setVisibility(View.VISIBLE);
        likeImage = findViewById(R.id.like_count_image);
        likeCountText = findViewById(R.id.like_count_text);
    }

    public void bind(Product2 product) {
        this.product = product;
        updateLikeView(wishlist.containsProduct(product.getProductID(), product.getVariantGroupId()));
    }

    @Override
    public void onClick(View v) {
        // An already-liked product ignores taps, so this element never removes a product from the
        // wishlist.
        if (wishlist.containsProduct(product.getProductID(), product.getVariantGroupId())) {
            return;
        }

        boolean deviceIsAuthenticated = MobileConfigManager.getInstance().getConfig().isGuestWishlistEnabled() || SessionManager.isSignedIn();

        if (deviceIsAuthenticated) {
            // The item type is set to "VARIANT" on the product before it is sent to the wishlist.
            product.setItemType("VARIANT");
            wishlist.addToWishlist(product, CalvaFenApplication.getInstance().getAnalyticsDispatcher(), "", result -> updateLikeCounts(result));
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Only reached when the user is unauthenticated and the context is an Activity; with
            // any other context the tap does nothing.
            activity.startActivityForResult(MerchantSignInActivity.createSignUpIntentWithMain(activity, false), 3);
        }
    }

    private void updateLikeCounts(List result) {
        // The raw callback list is cast to products, and only entries whose variant group id
        // equals the bound product's are applied; a null group id on the bound product matches
        // nothing.
        for (Product2 product : (List<Product2>) result) {
            if (this.product != null && this.product.getVariantGroupId() != null && this.product.getVariantGroupId().equals(product.getVariantGroupId())) {
                serverLikeCount = product.getLikeCount();

                updateLikeView(true);
            }
        }
    }

    private void updateLikeView(boolean liked) {
        Integer likes = getLikeCount();
        if (likes != null) {
            likeCountText.setText(KeyboardUtils.formatCount(likes));
        }

        Drawable drawable = getResources().getDrawable(R.drawable.ic_heart_full);
        int color = getResources().getColor(R.color.wishlist_heart_color);
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        // The filled, tinted heart is only set when liked; a false value leaves the current
        // background in place.
        if (liked) {
            likeImage.setBackground(drawable);
        }

        likeImage.setContentDescription(getContext().getString(R.string.wishlist_button));

        // Stores the shown count so a later redraw of the same variant group starts from it.
        wishlist.cacheLikeCount(product.getVariantGroupId(), likes);
    }

    // The larger of the locally stored count and the known product count
    private Integer getLikeCount() {
        // For example, a cached 12 with no server count and a product count of 10 gives 12; a
        // cached 5 with a server count of 9 gives 9. A null product count counts as 0, so the
        // result is never null.
        Integer likes = wishlist.getCachedLikeCount(product.getVariantGroupId());
        Integer serverLikeCount = this.serverLikeCount;
        if (serverLikeCount == null) {
            serverLikeCount = product.getLikeCount() == null ? 0 : product.getLikeCount();
        }

        return likes != null && likes > serverLikeCount ? likes : serverLikeCount;
    }
}
