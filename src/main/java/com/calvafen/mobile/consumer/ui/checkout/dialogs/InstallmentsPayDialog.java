/*
 * Fills the summary, product and terms views in onViewCreated. The data comes from the installment
 * plan CartStore holds for the host's shipping method, from the cart items and from the mobile
 * config. ButterKnife binds the annotated fields in onCreateView, so they are usable only after
 * that. The pay action flags the eligible CartStore items, sends an updated cart built from
 * CartStore, and on success passes the response to the checkout host and closes the dialog. On an
 * error the flags are cleared on all cart items, and the getters at the end hand out the bound
 * views and no progress text.
 */
package com.calvafen.mobile.consumer.ui.checkout.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartRequestV2;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartResponse;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.util.CurrencyFormatter;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.v2.cart.CartService;
import com.calvafen.mobile.consumer.views.placeorder.BottomScrollViewListener;

/**
 * Checkout dialog offering to pay the eligible items in instalments with the plan of the
 * selected shipping method: the amount due today, the number of instalments, the items and the
 * terms. The pay button is enabled once the terms have been scrolled to the end. Paying marks the
 * eligible items and sends the cart, and the checkout screen takes the new totals.
 */
public class InstallmentsPayDialog extends BaseCheckoutDialog {

    /**
     * Bound by ButterKnife.bind in onCreateView, which needs these fields non-private; they are
     * null before binding.
     */
    @BindView(R.id.dialog_installments_pay)
    TextView title;

    @BindView(R.id.dialog_installments_cancel)
    ImageView closeIcon;

    @BindView(R.id.dialog_installments_terms_and_conditions)
    TextView termsAndConditionsTv;

    @BindView(R.id.dialog_installments_summary)
    LinearLayout installmentSummaryLL;

    @BindView(R.id.dialog_installments_products)
    LinearLayout productLL;

    /**
     * A ScrollView subclass that reports reaching its bottom; getScrollView returns it as a plain
     * ScrollView.
     */
    @BindView(R.id.dialog_installments_sv)
    BottomScrollViewListener sv;

    @BindView(R.id.dialog_installments_bottom_bar)
    View bottomBar;

    @BindView(R.id.dialog_installments_container)
    RelativeLayout contentsContainer;

    public static InstallmentsPayDialog newInstance() {
        return new InstallmentsPayDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_installments_pay, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String shippingMethodId = checkoutHost != null ? checkoutHost.getSelectedShippingMethodId() : null;
        // A null plan leaves the summary empty; the product rows below are still listed.
        CartResponse.PaymentInstallment installment = CartStore.findInstallment(shippingMethodId);

        // Cleared before filling, so only rows added here are shown.
        installmentSummaryLL.removeAllViews();
        if (installment != null) {
            if (installment.getAmountDueToday() != null) {
                addLine(installmentSummaryLL, getString(R.string.installments_due_today,
                        CurrencyFormatter.format(installment.getAmountDueToday(),
                                CalvaFenApplication.getInstance().getCurrency())));
            }
            // The list size is both the plural selector and the format argument; e.g. a plan with
            // 4 entries picks the plural form for 4 and prints 4.
            addLine(installmentSummaryLL, getResources().getQuantityString(R.plurals.installments_count,
                    installment.getPaymentInstallmentList().size(),
                    installment.getPaymentInstallmentList().size()));
        }

        productLL.removeAllViews();
        for (Product2 product : CartStore.getCartItems()) {
            // Boolean.TRUE.equals treats a null eligibility as not eligible without unboxing a
            // null.
            if (Boolean.TRUE.equals(product.hasInstallmentEligibility())) {
                addLine(productLL, getString(R.string.installments_product_row, product.getName(),
                        product.getFormattedCartPrice()));
            }
        }

        // Null or empty terms hide the terms view instead of leaving a blank line.
        String terms = mobileConfig.getInstallmentsTermsText();
        termsAndConditionsTv.setText(terms);
        termsAndConditionsTv.setVisibility(TextUtils.isEmpty(terms) ? View.GONE : View.VISIBLE);

        // The pay button waits until the end of the terms has been seen; content that needs no
        // scrolling has been seen at once.
        View mainCta = view.findViewById(R.id.dialog_installments_main_cta);
        // Starts disabled every time the view is created; only the two callbacks below enable it,
        // and nothing here disables it again.
        mainCta.setEnabled(false);
        sv.setOnBottomReachedListener(() -> mainCta.setEnabled(true));
        // Posted so the check runs after layout, when the heights are measured. The last child is
        // taken as the content; e.g. content 800 px tall in a 900 px view enables the button at
        // once, while 1200 px waits for the bottom listener. With no child it is enabled.
        sv.post(() -> {
            View content = sv.getChildAt(sv.getChildCount() - 1);
            if (content == null || content.getHeight() <= sv.getHeight()) {
                mainCta.setEnabled(true);
            }
        });
    }

    /**
     * Appends a plain TextView with default style and no explicit layout params, so the
     * LinearLayout's defaults apply.
     */
    private void addLine(LinearLayout layout, String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        layout.addView(line);
    }

    /**
     * The clicked view is ignored; closing leaves the cart and the item flags untouched.
     */
    void cancelOnClick(View view) {
        dismiss();
    }

    /**
     * Marks every eligible item to be paid in instalments and sends the cart. On an error the
     * marks are taken back and the dialog stays open.
     */
    void ctaOnClick() {
        // The flag is set on the CartStore items themselves, and that same list is sent as the
        // cart item list below.
        for (Product2 product : CartStore.getCartItems()) {
            if (Boolean.TRUE.equals(product.hasInstallmentEligibility())) {
                product.setPayWithInstallment(true);
            }
        }
        CalvaFenApplication.getInstance().cartChanged = true;

        // The cart service comes from the application component here, so this dialog needs no
        // onAttach injection.
        CartService cartService = CalvaFenApplication.getComponent().getCartService();
        String shippingMethodId = checkoutHost != null ? checkoutHost.getSelectedShippingMethodId() : null;
        CartRequestV2 request = cartService.buildCartRequest(mobileConfig, CartStore.getShippingAddress(), shippingMethodId)
                .setCartId(CartStore.getCartResponse() != null ? CartStore.getCartResponse().getCartId() : null)
                .setShippingMethodId(shippingMethodId)
                .setCartItemList(CartStore.getCartItems())
                .build();
        cartService.updateCart(mobileConfig, LoginHelper.getSessionId(), request,
                this::onInstallmentsApplied,
                new ApiCallback() {
                    @Override
                    public void onError(ApiError error) {
                        // Clears the flag on all cart items, not only the eligible ones flagged
                        // above; cartChanged stays set.
                        for (Product2 product : CartStore.getCartItems()) {
                            product.setPayWithInstallment(false);
                        }
                        if (error != null && error.getMessage() != null && !error.getMessage().isEmpty()) {
                            ToastUtils.show(error.getMessage());
                        } else {
                            ToastUtils.show();
                        }
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        onError(error);
                    }
                });
    }

    /**
     * The host gets the response only when both exist; the dialog closes in every case, allowing
     * state loss as the response may come after the host saved its state.
     */
    private void onInstallmentsApplied(CartResponse response) {
        if (checkoutHost != null && response != null) {
            checkoutHost.onCartUpdated(response);
        }
        dismissAllowingStateLoss();
    }

    TextView getTitleView() {
        return title;
    }

    ImageView getCancelButton() {
        return closeIcon;
    }

    View getContentsView() {
        return contentsContainer;
    }

    ScrollView getScrollView() {
        return sv;
    }

    View getBottomBarView() {
        return bottomBar;
    }

    /**
     * No progress text for this dialog: null instead of a resource id.
     */
    Integer getProgressTextId() {
        return null;
    }
}
