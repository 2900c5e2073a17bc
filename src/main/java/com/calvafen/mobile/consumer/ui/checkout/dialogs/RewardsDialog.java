/*
 * Shows the application's loyalty reward models as check boxes, pre-checked where a DollarReward
 * in CartStore has the model's code as its reward id. Applying turns each checked model into a new
 * DollarReward, replaces CartStore's dollar rewards with that list and sends an updated cart built
 * from CartStore. Success hands the response to the checkout host and closes the dialog, while an
 * error puts the previous rewards back. Dagger fills cartService in onAttach, so applying works
 * only after attachment.
 */
package com.calvafen.mobile.consumer.ui.checkout.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.colehaan.android.R;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartRequestV2;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.DollarReward;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyProfileModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyRewardsModel;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.util.CurrencyFormatter;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.v2.cart.CartService;

import dagger.android.support.AndroidSupportInjection;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Checkout dialog listing the customer's loyalty dollar rewards, one check box each. Applying
 * sends the checked rewards with the cart, and the checkout screen takes the new totals.
 */
public class RewardsDialog extends BaseCheckoutDialog {

    private LinearLayout rewardsList;
    private TextView titleView;
    private ImageView cancelButton;
    private View contentsView;
    private ScrollView scrollView;
    private View bottomBarView;

    /**
     * Set by Dagger in onAttach or through CheckoutDialogInjector; only applyOnClick uses it.
     */
    @Inject
    CartService cartService;

    /**
     * Filled in onViewCreated; each box is tagged with its LoyaltyRewardsModel so applyOnClick can
     * rebuild the reward.
     */
    private final List<CheckBox> checkBoxes = new ArrayList<>();

    public static RewardsDialog newInstance() {
        return new RewardsDialog();
    }

    @Override
    public void onAttach(Context context) {
        // Injects before the superclass attach, so cartService is set for the rest of the
        // lifecycle.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rewards, container, false);
        rewardsList = view.findViewById(R.id.dialog_rewards_list);
        titleView = view.findViewById(R.id.dialog_rewards_title);
        cancelButton = view.findViewById(R.id.dialog_rewards_cancel);
        contentsView = view.findViewById(R.id.dialog_rewards_container);
        scrollView = view.findViewById(R.id.dialog_rewards_sv);
        bottomBarView = view.findViewById(R.id.dialog_rewards_bottom_bar);
        view.findViewById(R.id.dialog_rewards_cancel).setOnClickListener(v -> cancelOnClick());
        view.findViewById(R.id.dialog_rewards_apply).setOnClickListener(v -> applyOnClick());
        return view;
    }

    /**
     * A reward already on the cart (same reward id) starts checked.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cart holds DollarReward objects while the offered ones are LoyaltyRewardsModel, so
        // they are matched by code against reward id rather than as objects.
        List<DollarReward> applied = CartStore.getDollarRewards();
        for (LoyaltyRewardsModel reward : CalvaFenApplication.getInstance().getDollarRewards()) {
            CheckBox checkBox = new CheckBox(getContext());
            // The row joins the label with the amount, which is wrapped with BigDecimal.valueOf
            // for the formatter and shown in the application's currency.
            checkBox.setText(getString(R.string.rewards_dialog_row, reward.getLabelText(),
                    CurrencyFormatter.format(BigDecimal.valueOf(reward.getAmount()),
                            CalvaFenApplication.getInstance().getCurrency())));
            checkBox.setTag(reward);
            for (DollarReward dollarReward : applied) {
                // A model without a code never starts checked; several matching cart entries only
                // check the same box again.
                if (reward.getCode() != null && reward.getCode().equals(dollarReward.getRewardId())) {
                    checkBox.setChecked(true);
                }
            }
            tintCheckBox(checkBox);
            checkBoxes.add(checkBox);
            rewardsList.addView(checkBox);
        }
    }

    void cancelOnClick() {
        dismiss();
    }

    /**
     * The checked rewards replace those on the cart; on an error the cart keeps its rewards and
     * the dialog stays open.
     */
    void applyOnClick() {
        // Read once for all checked rewards; when absent, each new reward's type is left unset.
        Optional<LoyaltyProfileModel> profile = CalvaFenApplication.getInstance().getLoyaltyProfile();
        // Kept because the store gets a new list below; the error callback restores this one.
        List<DollarReward> previous = CartStore.getDollarRewards();
        List<DollarReward> rewards = new ArrayList<>();
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked()) {
                LoyaltyRewardsModel model = (LoyaltyRewardsModel) checkBox.getTag();
                // A fresh object per checked box, with only value, reward id, name and possibly
                // type set here; nothing of an earlier cart reward is reused.
                DollarReward reward = new DollarReward();
                reward.setValue(model.getAmount());
                reward.setRewardId(model.getCode());
                reward.setName(model.getLabelText());
                if (profile.isPresent()) {
                    reward.setRewardType(profile.get().getRewardRedemptionType());
                }
                rewards.add(reward);
            }
        }
        // Stored before the request is sent; cartChanged stays set even when the update fails.
        CartStore.setDollarRewards(rewards);
        CalvaFenApplication.getInstance().cartChanged = true;

        String shippingMethodId = checkoutHost != null ? checkoutHost.getSelectedShippingMethodId() : null;
        // Without a host or a cart response, the shipping method id or the cart id is sent as
        // null.
        CartRequestV2 request = cartService.buildCartRequest(mobileConfig, CartStore.getShippingAddress(), shippingMethodId)
                .setCartId(CartStore.getCartResponse() != null ? CartStore.getCartResponse().getCartId() : null)
                .setShippingMethodId(shippingMethodId)
                .setCartItemList(CartStore.getCartItems())
                .build();
        // Both failure callbacks restore the previous list and toast the server's non-empty
        // message, or the default toast otherwise.
        cartService.updateCart(mobileConfig, LoginHelper.getSessionId(), request,
                this::onRewardsApplied,
                new ApiCallback() {
                    @Override
                    public void onError(ApiError error) {
                        CartStore.setDollarRewards(previous);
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
     * The host gets the response only when both exist; the dialog closes either way, allowing
     * state loss since the response may arrive after the host saved its state.
     */
    private void onRewardsApplied(CartResponse response) {
        if (checkoutHost != null && response != null) {
            checkoutHost.onCartUpdated(response);
        }
        dismissAllowingStateLoss();
    }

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
     * The same applying message as the cash rewards dialog.
     */
    Integer getProgressTextId() {
        return R.string.ui_checkout_rewards_applying_msg;
    }
}
