package com.calvafen.mobile.consumer.cart;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.ui.checkout.CartActivity;

/**
 * The toolbar's cart item: the cart icon with the number of items in the cart on it.
 */
public final class CartBadge {

    private CartBadge() {
    }

    /**
     * The count is the sum of the quantities in the cart and is hidden at zero. The item's action
     * view takes the clicks, so it opens the cart itself.
     */
    public static void updateBadge(final Activity activity, final MenuItem cartMenuItem) {
        if (cartMenuItem == null || cartMenuItem.getActionView() == null) {
            return;
        }
        int count = 0;
        for (Product2 product : CartStore.getCartItems()) {
            count += product.getQuantity();
        }

        View actionView = cartMenuItem.getActionView();
        ImageView icon = (ImageView) actionView.findViewById(R.id.cart_icon);
        // The menu item's own icon is shown, so the tint the toolbar puts on it applies here too.
        if (icon != null && cartMenuItem.getIcon() != null) {
            icon.setImageDrawable(cartMenuItem.getIcon());
        }
        TextView badge = (TextView) actionView.findViewById(R.id.cart_badge);
        if (badge != null) {
            badge.setText(String.valueOf(count));
            badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
        actionView.setOnClickListener(view -> activity.startActivity(new Intent(activity, CartActivity.class)));
    }
}
