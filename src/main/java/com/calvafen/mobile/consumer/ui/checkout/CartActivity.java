/*
 * Shows the bag. On creation it builds the PayPal button, the banner and the coupon field from the
 * mobile config and draws the cart held in CartStore, and each resume asks the backend to refresh
 * that cart. Quantity changes and coupon applies or removals each show progress and go through
 * cartHelper; both the success path onCartUpdated and the shared errorCallback end in bindCart,
 * which redraws rows, codes and totals. Item rows are drawn from CartStore, while a cart response
 * supplies only the per-code messages and the totals. Checkout leads to a web page, to sign-in or
 * to PlaceOrderActivity, depending on the config and the login state.
 */
package com.calvafen.mobile.consumer.ui.checkout;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.deeplink.DeepLink;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.Promotions;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.ui.login.MerchantSignInActivity;
import com.calvafen.mobile.consumer.ui.misc.WebViewActivity;
import com.calvafen.mobile.consumer.util.CartHelper;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.views.CheckoutTotalsView;
import com.calvafen.mobile.consumer.views.NetworkImageView;

import dagger.android.AndroidInjection;

import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

/**
 * The bag: the cart items with their quantities, the promotion codes, the totals and the way on to
 * checkout (or PayPal). Every change is sent to the backend, whose answer redraws the screen.
 */
public class CartActivity extends AbstractStyledActivity {

    /**
     * Set by AndroidInjection in onCreate, or directly through
     * CheckoutScreenInjector.injectCartHelper; every cart request here goes through it, with
     * onCartUpdated and errorCallback as its two outcomes.
     */
    @Inject
    CartHelper cartHelper;

    /**
     * Emptied and refilled by bindCart on each redraw, one row per item in CartStore.
     */
    LinearLayout productList;
    /**
     * One line per coupon code, rebuilt by bindCart together with the product rows.
     */
    LinearLayout promotionsListView;
    /**
     * Enabled only while the cart has items; it and payPalButton both lead to onCheckoutClicked.
     */
    View btnCheckout;
    View cartBanner;
    CheckoutTotalsView checkoutTotalsView;
    /**
     * Shown only when the config offers native PayPal Express and ccOnlyOnCheckoutPage is off; a
     * tap opens checkout with payPal set to true.
     */
    FrameLayout payPalButton;
    ImageView cartBannerImageView;
    NetworkImageView paypalImageView;
    View couponContainerView;
    /**
     * When set, payment is chosen only on the checkout page, so the cart shows no PayPal button.
     */
    boolean ccOnlyOnCheckoutPage;

    /**
     * Looked up by id in onCreate; bindCart shows it only when the cart has no items.
     */
    private TextView emptyCartText;

    /**
     * One item row: image, name, colour and size, quantity and price. The quantity and remove
     * controls of the row stay hidden; the cart screen shows them.
     */
    public static ViewGroup createProductView(Product2 product, Context context) {
        // Inflated without a parent, so the caller decides where the row goes; bindCart adds it to
        // productList.
        ViewGroup row = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.list_item_cart_product, null, false);
        NetworkImageView image = (NetworkImageView) row.findViewById(R.id.cart_product_image);
        if (!TextUtils.isEmpty(product.getImageUrl())) {
            image.setImageUrl(product.getImageUrl(), ApiClient.getImageLoader());
        }
        ((TextView) row.findViewById(R.id.cart_product_name)).setText(product.getName());

        // Colour and size share one line joined by " / ", and the pickup line follows after a line
        // break; each part is skipped when empty and a separator goes only between parts that are
        // present. Colour Red, size 9 and a pickup store give "Red / 9", a line break, then the
        // formatted pickup text.
        StringBuilder details = new StringBuilder();
        if (!TextUtils.isEmpty(product.getColor())) {
            details.append(product.getColor());
        }
        if (!TextUtils.isEmpty(product.getSize())) {
            if (details.length() > 0) {
                details.append(" / ");
            }
            details.append(product.getSize());
        }
        if (!TextUtils.isEmpty(product.getStoreName())) {
            if (details.length() > 0) {
                details.append('\n');
            }
            details.append(context.getString(R.string.cart_pick_up_in_store, product.getStoreName()));
        }
        TextView detailsView = (TextView) row.findViewById(R.id.cart_product_details);
        detailsView.setText(details);
        // With no colour, size or store the details line is removed from the layout rather than
        // left blank.
        detailsView.setVisibility(details.length() > 0 ? View.VISIBLE : View.GONE);

        ((TextView) row.findViewById(R.id.cart_product_quantity)).setText(
                context.getString(R.string.cart_quantity_format, product.getQuantity()));
        ((TextView) row.findViewById(R.id.cart_product_price)).setText(product.getFormattedCartPrice());
        return row;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets cartHelper before the base class's onCreate runs and before any listener below or
        // onResume can call it.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_cart);
        ButterKnife.bind(this);
        emptyCartText = (TextView) findViewById(R.id.cart_empty_text);

        final MobileConfig config = getConfig();
        // Regular checkout passes payPal as false; the PayPal button passes true to the same
        // handler.
        btnCheckout.setOnClickListener(v -> onCheckoutClicked(false));

        if (config.hasNativePayPalExpress() && !ccOnlyOnCheckoutPage) {
            payPalButton.setVisibility(View.VISIBLE);
            paypalImageView.setImageUrl(
                    "https://www.paypalobjects.com/webstatic/en_US/i/buttons/PP_logo_h_200x51.png",
                    ApiClient.getImageLoader());
            // The bundled logo shows while the remote image loads and stays if loading fails.
            paypalImageView.setDefaultImageResId(R.drawable.paypal_logo);
            paypalImageView.setErrorImageResId(R.drawable.paypal_logo);
            payPalButton.setOnClickListener(v -> onCheckoutClicked(true));
        } else {
            payPalButton.setVisibility(View.GONE);
        }

        if (config.hasCartBanner()) {
            cartBanner.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.cart_banner_text)).setText(config.getCartBannerText());
            cartBannerImageView.setContentDescription(config.getCartBannerText());
            // The banner becomes tappable only when a deep link is configured; the link is turned
            // into an intent at tap time.
            final String deepLink = config.getCartBannerDeeplink();
            if (!TextUtils.isEmpty(deepLink)) {
                cartBanner.setOnClickListener(
                        v -> startActivity(DeepLink.fromUri(Uri.parse(deepLink)).toIntent(this)));
            }
        } else {
            cartBanner.setVisibility(View.GONE);
        }

        // One input serves both coupon and promotion codes; it is hidden only when the config
        // enables neither.
        if (config.hasCouponCodes() || config.hasPromotionCodes()) {
            couponContainerView.setVisibility(View.VISIBLE);
            final EditText couponInput = (EditText) findViewById(R.id.coupon_code_input);
            findViewById(R.id.coupon_apply_button).setOnClickListener(v -> {
                String code = couponInput.getText().toString().trim();
                if (code.isEmpty()) {
                    return;
                }
                // A negative maximum means no limit. With a maximum of 2 and two codes already in
                // CartStore, a third is refused with a toast and no request is sent.
                int max = config.getMaxCouponCount();
                if (max >= 0 && CartStore.getCoupons().size() >= max) {
                    ToastUtils.show(R.string.cart_max_coupons);
                    return;
                }
                // The field is cleared before the request, so a code the backend rejects has to be
                // typed again.
                couponInput.setText("");
                showProgress();
                cartHelper.applyCoupon(code, this::onCartUpdated, errorCallback);
            });
        } else {
            couponContainerView.setVisibility(View.GONE);
        }

        // Draws the stored cart at once; onResume, which follows, replaces it with the backend's
        // refreshed cart.
        bindCart(CartStore.getCartResponse());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a cart with items is refreshed. An empty one is drawn with no response, which shows
        // the empty text and no-data totals without a request.
        if (!CartStore.getCartItems().isEmpty()) {
            showProgress();
            cartHelper.refreshCart(this::onCartUpdated, errorCallback);
        } else {
            bindCart(null);
        }
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.cart_title);
    }

    /**
     * Overrides the name hooks of AbstractLoggingActivity, so each resume reports the page view
     * CART unless a fragment set another name with setScreenName.
     */
    @Override
    protected String getScreenName() {
        return "CART";
    }

    /**
     * Shared by every cart request here. As a field initializer it exists before onCreate's
     * listeners or onResume can use it.
     */
    private final ApiCallback errorCallback = new ApiCallback() {
        @Override
        public void onError(ApiError error) {
            hideProgress();
            // The backend's message is shown when there is one; a null error or an empty message
            // falls back to the generic text.
            if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                ToastUtils.show(error.getMessage());
            } else {
                ToastUtils.show(R.string.ui_misc_generic_err);
            }
            // Redraws from the cart CartStore still holds, and this also clears the progress state
            // the failed request left behind.
            bindCart(CartStore.getCartResponse());
        }

        @Override
        public void onFailure(ApiError error) {
            // Failures are handled the same way as errors.
            onError(error);
        }
    };

    private void onCartUpdated(CartResponse response) {
        hideProgress();
        bindCart(response);
    }

    /**
     * Redraws items, codes and totals. Without a cart answer the totals show no data.
     */
    private void bindCart(CartResponse response) {
        // Rows come from CartStore, not from the response, so a null response still draws the
        // items; the response only feeds coupon messages and totals.
        List<Product2> items = CartStore.getCartItems();
        // The old rows are removed first, so repeated redraws never duplicate rows.
        productList.removeAllViews();
        for (final Product2 product : items) {
            ViewGroup row = createProductView(product, this);
            bindQuantityControls(row, product);
            productList.addView(row);
        }
        boolean empty = items.isEmpty();
        emptyCartText.setVisibility(empty ? View.VISIBLE : View.GONE);
        // Both ways to checkout are disabled on an empty cart, and onCheckoutClicked also returns
        // early in that case.
        btnCheckout.setEnabled(!empty);
        payPalButton.setEnabled(!empty);

        promotionsListView.removeAllViews();
        for (final String code : CartStore.getCoupons()) {
            View line = LayoutInflater.from(this).inflate(R.layout.list_item_cart_promotion, promotionsListView, false);
            ((TextView) line.findViewById(R.id.cart_promotion_code)).setText(code);
            TextView message = (TextView) line.findViewById(R.id.cart_promotion_message);
            // A code's message appears under it only when the response holds a promotion for that
            // code with a non-empty error message.
            Promotions promotion = response != null ? response.getCouponObjectFromList(code) : null;
            if (promotion != null && !TextUtils.isEmpty(promotion.getErrorMessage())) {
                message.setText(promotion.getErrorMessage());
                message.setVisibility(View.VISIBLE);
            } else {
                message.setVisibility(View.GONE);
            }
            line.findViewById(R.id.cart_promotion_remove).setOnClickListener(v -> {
                showProgress();
                cartHelper.removeCoupon(code, this::onCartUpdated, errorCallback);
            });
            promotionsListView.addView(line);
        }

        // Shipping, tax and due today are hidden in both branches, so the cart shows only the
        // item-level totals.
        checkoutTotalsView.hideShipping();
        checkoutTotalsView.hideTax();
        checkoutTotalsView.hideDueToday();
        if (response != null && !empty) {
            checkoutTotalsView.setProductsTotal(response.getSubtotal());
            checkoutTotalsView.updateDiscountTotal(response.getDiscount(), response.getFirstCouponErrorMessage());
            checkoutTotalsView.setGiftWrapTotal(response.getGiftWrapTotal());
            checkoutTotalsView.setGiftTotal(null);
            checkoutTotalsView.updateRewardTotal(response.getRewardApplied(), null);
            checkoutTotalsView.setCashRewardsTotal(response.getCashRewardTotal());
            // The discount is added to the subtotal, so it lowers the total when the backend sends
            // it as a negative amount, and the result is clamped at zero. Subtotal 80.00 with
            // discount -20.00 gives 60.00, while discount -100.00 gives -20.00, which is shown as
            // zero.
            BigDecimal total = response.getSubtotal() != null ? response.getSubtotal() : BigDecimal.ZERO;
            total = total.add(response.getDiscount());
            if (total.compareTo(BigDecimal.ZERO) < 0) {
                total = BigDecimal.ZERO;
            }
            checkoutTotalsView.setGrandTotal(total);
        } else {
            // Without a response, or with an empty cart, each total is cleared or shown as no
            // data.
            checkoutTotalsView.showProductsTotalNoData();
            checkoutTotalsView.updateDiscountTotal(null, null);
            checkoutTotalsView.setGiftWrapTotal(null);
            checkoutTotalsView.setGiftTotal(null);
            checkoutTotalsView.updateRewardTotal(null, null);
            checkoutTotalsView.setCashRewardsTotal(null);
            checkoutTotalsView.showGrandTotalNoData();
        }
    }

    /**
     * Minus at a quantity of 1 removes the item; plus stops at the configured maximum.
     */
    private void bindQuantityControls(ViewGroup row, final Product2 product) {
        row.findViewById(R.id.cart_product_controls).setVisibility(View.VISIBLE);
        // The quantity is read once when the row is bound. Each button sends one more or one less
        // than that value, and the redraw that follows binds the row again with the new quantity.
        final int quantity = product.getQuantity();
        final int max = getConfig().getMaxCartQuantity();
        row.findViewById(R.id.cart_product_decrease).setOnClickListener(v -> changeQuantity(product, quantity - 1));
        View increase = row.findViewById(R.id.cart_product_increase);
        // With a maximum of 10, a quantity of 10 disables the plus button; at 9 it stays enabled
        // and asks for 10.
        increase.setEnabled(quantity < max);
        increase.setOnClickListener(v -> changeQuantity(product, quantity + 1));
        // Remove asks for a quantity of 0.
        row.findViewById(R.id.cart_product_remove).setOnClickListener(v -> changeQuantity(product, 0));
    }

    /**
     * Each quantity change, removal included, is one request. Progress covers the screen until
     * either callback hides it and redraws.
     */
    private void changeQuantity(Product2 product, int quantity) {
        showProgress();
        cartHelper.updateQuantity(product, quantity, this::onCartUpdated, errorCallback);
    }

    /**
     * Web checkout opens the checkout page with the login cookies. Native checkout needs a login
     * unless guests may check out.
     */
    private void onCheckoutClicked(boolean payPal) {
        // Guards the call even though the buttons are disabled on an empty cart.
        if (CartStore.getCartItems().isEmpty()) {
            return;
        }
        MobileConfig config = getConfig();
        // Web checkout is decided first, so the login and guest settings matter only for native
        // checkout.
        if (!config.usesNativeCheckout()) {
            // Without a configured checkout URL, a generic error toast shows and nothing opens.
            if (config.getCheckoutUrl().isPresent()) {
                startActivity(WebViewActivity.createIntent(this, config.getCheckoutUrl().get(), false,
                        LoginHelper.getCookies(), "CHECKOUT", true, true));
            } else {
                ToastUtils.show(R.string.ui_misc_generic_err);
            }
            return;
        }
        // A signed-out user is sent to sign-in, not to the order screen, unless guest checkout is
        // enabled.
        if (!SessionManager.isLoggedIn() && !config.hasGuestCheckout()) {
            startActivity(MerchantSignInActivity.createIntentWithCheckout(this, true, false, true));
            return;
        }
        // The payPal flag of the pressed button goes on to the order screen.
        startActivity(PlaceOrderActivity.createIntent(this, payPal));
    }
}
