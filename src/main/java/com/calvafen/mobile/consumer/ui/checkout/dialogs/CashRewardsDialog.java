/*
 * Builds one check box for each of the application's cash rewards and pre-checks those matching
 * the rewards CartStore already holds. Applying writes the checked rewards into CartStore, then
 * sends an updated cart built from CartStore's shipping address, cart id and items. CartStore is
 * the state shared with the rest of checkout. The earlier selection is held so the error path can
 * put it back. A successful response goes to the checkout host and closes the dialog, and the
 * views found in onCreateView are returned through the package-private getters at the end.
 */
package com.calvafen.mobile.consumer.ui.checkout.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartRequestV2;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.loyalty.LoyaltyCashRewards;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.v2.cart.CartService;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Checkout dialog listing the customer's cash rewards, one check box each. Applying sends the
 * checked rewards with the cart (to the shipping address the checkout screen left in CartStore),
 * and the checkout screen takes the new totals.
 */
public class CashRewardsDialog extends BaseCheckoutDialog {

    /**
     * Looked up once in onCreateView and handed out by the getters below; they are null until
     * onCreateView has run.
     */
    private LinearLayout cashRewardsList;
    private TextView titleView;
    private ImageView cancelButton;
    private View contentsView;
    private ScrollView scrollView;
    private View bottomBarView;

    /**
     * Filled by Dagger in onAttach, or assigned through CheckoutDialogInjector; applyOnClick needs
     * it set.
     */
    @Inject
    CartService cartService;

    /**
     * One box per offered reward, in the order of the application's list; each box carries its
     * reward as its tag, which applyOnClick reads back.
     */
    private final List<CheckBox> checkBoxes = new ArrayList<>();

    public static CashRewardsDialog newInstance() {
        return new CashRewardsDialog();
    }

    @Override
    public void onAttach(Context context) {
        // Injects before the superclass attach runs, so cartService is in place for every later
        // lifecycle callback.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the returned view is added by the dialog
        // machinery.
        View view = inflater.inflate(R.layout.dialog_cash_rewards, container, false);
        cashRewardsList = view.findViewById(R.id.dialog_cash_rewards_list);
        titleView = view.findViewById(R.id.dialog_cash_rewards_title);
        cancelButton = view.findViewById(R.id.dialog_cash_rewards_cancel);
        contentsView = view.findViewById(R.id.dialog_cash_rewards_container);
        scrollView = view.findViewById(R.id.dialog_cash_rewards_sv);
        bottomBarView = view.findViewById(R.id.dialog_cash_rewards_bottom_bar);
        view.findViewById(R.id.dialog_cash_rewards_cancel).setOnClickListener(v -> cancelOnClick());
        view.findViewById(R.id.dialog_cash_rewards_apply).setOnClickListener(v -> applyOnClick());
        return view;
    }

    /**
     * A reward already applied to the cart starts checked.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once before the loop; every offered reward is compared against each entry of this
        // list.
        List<LoyaltyCashRewards> applied = CartStore.getAppliedCashRewards();
        for (LoyaltyCashRewards reward : CalvaFenApplication.getInstance().getCashRewards()) {
            CheckBox checkBox = new CheckBox(getContext());
            String text = reward.getDisplayText();
            // The description is joined in through the row format string only when it is
            // non-empty; otherwise the row shows the display text alone.
            if (!TextUtils.isEmpty(reward.getDescription())) {
                text = getString(R.string.cash_rewards_dialog_row, text, reward.getDescription());
            }
            checkBox.setText(text);
            checkBox.setTag(reward);
            // The loop does not stop at the first match, so duplicates in the applied list only
            // check the same box again.
            for (LoyaltyCashRewards appliedReward : applied) {
                if (isSameReward(reward, appliedReward)) {
                    checkBox.setChecked(true);
                }
            }
            tintCheckBox(checkBox);
            checkBoxes.add(checkBox);
            cashRewardsList.addView(checkBox);
        }
    }

    void cancelOnClick() {
        dismiss();
    }

    /**
     * The checked rewards replace the applied ones; on an error the cart keeps its rewards and
     * the dialog stays open.
     */
    void applyOnClick() {
        // This reference is kept because the store is given a new list below, so this is what the
        // error callback restores.
        List<LoyaltyCashRewards> previous = CartStore.getAppliedCashRewards();
        List<LoyaltyCashRewards> rewards = new ArrayList<>();
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked()) {
                rewards.add((LoyaltyCashRewards) checkBox.getTag());
            }
        }
        // The store holds the new selection while the request is in flight; cartChanged is set
        // whatever the outcome of the update.
        CartStore.setAppliedCashRewards(rewards);
        CalvaFenApplication.getInstance().cartChanged = true;

        // Without a checkout host no shipping method id is sent; the same id goes both to the
        // builder and to setShippingMethodId.
        String shippingMethodId = checkoutHost != null ? checkoutHost.getSelectedShippingMethodId() : null;
        // A missing cart response gives a null cart id in the request.
        CartRequestV2 request = cartService.buildCartRequest(mobileConfig, CartStore.getShippingAddress(), shippingMethodId)
                .setCartId(CartStore.getCartResponse() != null ? CartStore.getCartResponse().getCartId() : null)
                .setShippingMethodId(shippingMethodId)
                .setCartItemList(CartStore.getCartItems())
                .build();
        // onFailure is routed to onError, so both kinds of failure restore the previous rewards
        // and toast the server's message when it is non-empty, or the default toast otherwise.
        cartService.updateCart(mobileConfig, LoginHelper.getSessionId(), request,
                this::onCashRewardsApplied,
                new ApiCallback() {
                    @Override
                    public void onError(ApiError error) {
                        CartStore.setAppliedCashRewards(previous);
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
     * The host gets the new cart only when both the host and the response exist; the dialog closes
     * in every case, allowing state loss since the response may arrive after the host has saved
     * its state.
     */
    private void onCashRewardsApplied(CartResponse response) {
        if (checkoutHost != null && response != null) {
            checkoutHost.onCartUpdated(response);
        }
        dismissAllowingStateLoss();
    }

    /**
     * The cart answers with its own copies, so rewards are matched by their texts and issue date.
     */
    private static boolean isSameReward(LoyaltyCashRewards a, LoyaltyCashRewards b) {
        // The offered and applied lists hold different objects, so identity cannot be used;
        // TextUtils.equals counts two nulls as equal, and the same texts with another issue date
        // make a different reward.
        return TextUtils.equals(a.getDisplayText(), b.getDisplayText())
                && TextUtils.equals(a.getDescription(), b.getDescription())
                && TextUtils.equals(a.getIssueDate(), b.getIssueDate());
    }

    /**
     * Returns the view found in onCreateView, or null before that has run.
     */
    TextView getTitleView() {
        return titleView;
    }

    ImageView getCancelButton() {
        return cancelButton;
    }

    View getContentsView() {
        return contentsView;
    }

    ScrollView getScrollView() {
        return scrollView;
    }

    View getBottomBarView() {
        return bottomBarView;
    }

    /**
     * Resource id of the message shown while applying; InstallmentsPayDialog returns null here
     * instead.
     */
    Integer getProgressTextId() {
        return R.string.ui_checkout_rewards_applying_msg;
    }
}
