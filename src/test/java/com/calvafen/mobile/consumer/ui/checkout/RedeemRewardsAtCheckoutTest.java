package com.calvafen.mobile.consumer.ui.checkout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.misc.LoyaltyActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.calvafen.stubserver.CheckoutRoutes;
import com.calvafen.mobile.consumer.cart.CartStore;
import com.colehaan.android.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * G6: a loyalty member who has looked at the rewards opens checkout; the reward rows open the
 * rewards and cash rewards dialogs, the chosen ones go with the cart, and the stand-in takes
 * their amounts off the total.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemRewardsAtCheckoutTest {

    private BackendStandIn backend;
    private AppDriver driver;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        driver = new AppDriver();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void rewardsAndCashRewardsComeOffTheTotal() {
        Activity main = CheckoutSteps.start(driver, backend);
        driver.signIn(main, "alan@example.com", "enigma-1912");
        AppDriver.tapMenuRow(main, "Rewards");
        Activity loyalty = driver.runUntil(activity -> activity instanceof LoyaltyActivity
                && AppDriver.texts(activity.getWindow().getDecorView()).contains("$15 Reward"), 30000);
        loyalty.onBackPressed();

        AppCompatActivity checkout = (AppCompatActivity) CheckoutSteps.openCheckout(driver, main);
        driver.runUntil(activity -> "$244.03".contentEquals(CheckoutSteps.text(checkout, R.id.grand_total)), 30000);

        checkout.findViewById(R.id.reward_card_view).performClick();
        driver.runUntil(activity -> checkout.getSupportFragmentManager().findFragmentByTag("RewardsDialog") != null, 30000);
        View rewards = checkout.getSupportFragmentManager().findFragmentByTag("RewardsDialog").getView();
        ((CheckBox) AppDriver.find(rewards, view -> view instanceof CheckBox
                && "$15 Reward ($15.00)".contentEquals(((TextView) view).getText()))).setChecked(true);
        rewards.findViewById(R.id.dialog_rewards_apply).performClick();
        // 220 - 15 = 205 of goods, 5.95 shipping, 8% tax on both: 16.88.
        driver.runUntil(activity -> "$227.83".contentEquals(CheckoutSteps.text(checkout, R.id.grand_total)), 30000);
        assertEquals("-$15.00", CheckoutSteps.text(checkout, R.id.rewards_total));

        checkout.findViewById(R.id.cashrewards_view).performClick();
        driver.runUntil(activity -> checkout.getSupportFragmentManager().findFragmentByTag("CashRewardsDialog") != null, 30000);
        View cash = checkout.getSupportFragmentManager().findFragmentByTag("CashRewardsDialog").getView();
        ((CheckBox) AppDriver.find(cash, view -> view instanceof CheckBox)).setChecked(true);
        cash.findViewById(R.id.dialog_cash_rewards_apply).performClick();
        // 205 - 20 = 185 of goods: tax 15.28.
        driver.runUntil(activity -> "$206.23".contentEquals(CheckoutSteps.text(checkout, R.id.grand_total)), 30000);

        JsonObject cart = backend.area(CheckoutRoutes.class).getCart(CartStore.getCartResponse().getCartId())
                .getAsJsonObject("priced");
        assertEquals("-15.00", cart.get("rewardTotal").getAsString());
        assertEquals("-20.00", cart.get("cashRewardTotal").getAsString());
    }
}
