/*
 * Binds WishlistFragment's annotated fields to views in a source layout and wires the shop button;
 * unbind clears them all again. The constructor looks up each view by ID as a required view, so a
 * layout missing any of them fails at bind time. It also reads the size-and-color flag from
 * resources. unbind may run once; a second call throws because the target is already cleared.
 */
package com.calvafen.mobile.consumer.wishlist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.colehaan.android.R;

public class WishlistFragment_ViewBinding implements Unbinder {
    private WishlistFragment target;

    private View shopView;

    public WishlistFragment_ViewBinding(final WishlistFragment target, View source) {
        this.target = target;

        target.layoutSigned = Utils.findRequiredViewAsType(source, R.id.layout_signed_wishlist, "field 'layoutSigned'", LinearLayout.class);
        target.layoutUnsigned = Utils.findRequiredViewAsType(source, R.id.layout_unsign, "field 'layoutUnsigned'", LinearLayout.class);
        target.progressView = Utils.findRequiredView(source, R.id.progress_view, "field 'progressView'");
        target.emptyWishlistlabel = Utils.findRequiredView(source, R.id.empty_wishlist_label, "field 'emptyWishlistlabel'");
        target.emptyWishlistTv = Utils.findRequiredViewAsType(source, R.id.empty_wishlist_tv, "field 'emptyWishlistTv'", TextView.class);
        // The shop click goes through a debouncing listener, so rapid repeat taps are collapsed
        // into one.
        shopView = Utils.findRequiredView(source, R.id.wishlist_shop, "method 'onClickShop'");
        shopView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShop();
            }
        });
        target.showSizeAndColor = source.getContext().getResources().getBoolean(R.bool.showSizeAndColorInWishList);
    }

    @Override
    public void unbind() {
        WishlistFragment target = this.target;
        // The target is nulled first, marking the bindings as cleared for any later call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutSigned = null;
        target.layoutUnsigned = null;
        target.progressView = null;
        target.emptyWishlistlabel = null;
        target.emptyWishlistTv = null;

        shopView.setOnClickListener(null);
        shopView = null;

    }
}
