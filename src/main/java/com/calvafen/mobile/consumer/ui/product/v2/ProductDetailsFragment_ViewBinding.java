/*
 * Connects ProductDetailsFragment's annotated fields and click handlers to its layout, covering
 * the bottom-bar controls, the scroll frame and the wallet area. Clicks reach the fragment's
 * handler methods through debouncing listeners. One button is optional and is wired only when the
 * layout contains it. unbind clears the fields and detaches every listener the constructor
 * attached, and it may run only once.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.legacy.widget.Space;

import butterknife.Unbinder;

import com.colehaan.android.R;

public class ProductDetailsFragment_ViewBinding implements Unbinder {
    private ProductDetailsFragment target;
    /**
     * The clickable views are kept here so unbind can remove their listeners after the fragment's
     * fields have been cleared.
     */
    private View prevButtonView;
    private View nextButtonView;
    private View notifyMeView;

    public ProductDetailsFragment_ViewBinding(final ProductDetailsFragment target, View source) {
        this.target = target;

        target.bottomBar = butterknife.internal.Utils.findRequiredViewAsType(source,
                R.id.bottom_bar,
                "field 'bottomBar'",
                LinearLayout.class);
        target.pbBottomBar = butterknife.internal.Utils.findRequiredView(source,
                R.id.pb_bottom_bar,
                "field 'pbBottomBar'");
        View view;
        // The lookup and the cast are separate so the same view serves both the field and the
        // click listener. The description names both uses, so a missing view reports both.
        view = butterknife.internal.Utils.findRequiredView(source,
                R.id.product_bundle_details_bottom_prev,
                "field 'pbPrevButton' and method 'onPbPrevClick'");
        target.pbPrevButton = butterknife.internal.Utils.castView(view, R.id.product_bundle_details_bottom_prev, "field 'pbPrevButton'",
                Button.class);
        prevButtonView = view;
        // The debouncing listener ignores clicks that arrive before its posted re-enable runs on
        // the main thread, so a fast double tap reaches onPbPrevClick once.
        prevButtonView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onPbPrevClick();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source,
                R.id.product_bundle_details_bottom_next,
                "field 'pbNextButton' and method 'onPbNextClick'");
        target.pbNextButton = butterknife.internal.Utils.castView(view,
                R.id.product_bundle_details_bottom_next,
                "field 'pbNextButton'",
                Button.class
        );
        nextButtonView = view;
        nextButtonView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onPbNextClick();
            }
        });
        target.pbSpace = butterknife.internal.Utils.findRequiredViewAsType(source,
                R.id.product_bundle_details_bottom_space,
                "field 'pbSpace'",
                Space.class);
        target.addToCartButton = butterknife.internal.Utils.findRequiredViewAsType(source,
                R.id.website_button,
                "field 'addToCartButton'",
                Button.class);
        target.productDetailsV2Frame = butterknife.internal.Utils.findRequiredViewAsType(source,
                R.id.product_details_v2_frame,
                "field 'productDetailsV2Frame'",
                ScrollView.class);
        target.androidWalletPayButton = butterknife.internal.Utils.findRequiredView(source,
                R.id.wallet_instant_buy_area,
                "field 'androidWalletPayButton'");

        // Unlike the other views, notify-me is optional. findViewById returns null when the layout
        // lacks it, castView then leaves the field null, and no listener is attached.
        final View notifyBtn = source.findViewById(R.id.notify_me_btn);
        target.notifyMeButton = butterknife.internal.Utils.castView(notifyBtn,
                R.id.notify_me_btn,
                "field 'notifyMeButton'",
                Button.class);
        if(notifyBtn != null) {
            notifyMeView = notifyBtn;
            notifyMeView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.notifyMeOnClick();
                }
            });
        }

        // Not a view: the value is read from a boolean resource, so it can differ between resource
        // configurations.
        target.hasGoogleAndroidPayButton = source.getContext().getResources().getBoolean(R.bool.hasGoogleAndroidPayOnPDP);
    }

    @Override
    public void unbind() {
        ProductDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bottomBar = null;
        target.pbBottomBar = null;
        target.pbPrevButton = null;
        target.pbNextButton = null;
        target.pbSpace = null;
        target.addToCartButton = null;
        target.productDetailsV2Frame = null;
        target.androidWalletPayButton = null;
        target.notifyMeButton = null;

        // The previous and next views were required in the constructor, so they are non-null here.
        // Only the optional notify-me view needs a null check.
        prevButtonView.setOnClickListener(null);
        prevButtonView = null;
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
        if (notifyMeView != null) {
            notifyMeView.setOnClickListener(null);
            notifyMeView = null;
        }
    }
}
