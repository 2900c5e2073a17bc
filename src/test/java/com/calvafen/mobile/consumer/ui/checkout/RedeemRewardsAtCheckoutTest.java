package com.calvafen.mobile.consumer.ui.checkout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calvafen.mobile.consumer.start.AppDriver;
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
 * A loyalty member goes from sign-in straight to checkout; the reward rows open the rewards
 * and cash rewards dialogs, the chosen ones go with the cart, and the stand-in takes their amounts
 * off the total. A member who collects points, or store credit, spends them in the rewards field.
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
        // The cast gives access to the support fragment manager, through which the dialogs are
        // found by tag.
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
        // Once the reprice is in, the rewards row shows the $15 as a deduction.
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
        // Both deductions are stored as negative strings with two decimals.
        assertEquals("-20.00", cart.get("cashRewardTotal").getAsString());
    }

    @Test
    public void pointsComeOffAtTheProgramsRate() {
        Activity main = CheckoutSteps.start(driver, backend);
        driver.signIn(main, "ada@example.com", "correct-horse");
        Activity checkout = CheckoutSteps.openCheckout(driver, main);
        driver.runUntil(activity -> "$244.03".contentEquals(CheckoutSteps.text(checkout, R.id.grand_total)), 30000);

        EditText points = checkout.findViewById(R.id.rewards_with_points);
        // The hint gives the most points Ada can spend, 650; after applying, it changes to how
        // many of them are used.
        assertEquals("Up to 650 points", points.getHint().toString());
        points.setText("500");
        checkout.findViewById(R.id.rewards_with_points_apply).performClick();
        // 500 points are a $10 reward: 210 of goods, 5.95 shipping, 8% tax on both: 17.28.
        driver.runUntil(activity -> "$233.23".contentEquals(CheckoutSteps.text(checkout, R.id.grand_total)), 30000);
        // 210 + 5.95 = 215.95, plus 17.28 tax makes 233.23.
        assertEquals("-$10.00", CheckoutSteps.text(checkout, R.id.rewards_total));
        assertEquals("500 of 650 points applied", points.getHint().toString());
        JsonObject cart = backend.area(CheckoutRoutes.class).getCart(CartStore.getCartResponse().getCartId())
                .getAsJsonObject("priced");
        // Redeemed points are stored as a whole count, not as money.
        assertEquals(500, cart.get("loyaltyPointsRedeemed").getAsInt());
    }

    @Test
    public void storeCreditComesOffTheTotal() {
        Activity main = CheckoutSteps.start(driver, backend);
        driver.signIn(main, "katherine@example.com", "orbit-1962");
        Activity checkout = CheckoutSteps.openCheckout(driver, main);
        driver.runUntil(activity -> "$244.03".contentEquals(CheckoutSteps.text(checkout, R.id.grand_total)), 30000);

        // For Katherine the same field takes store credit in dollars, as its hint shows.
        EditText credit = checkout.findViewById(R.id.rewards_with_points);
        assertEquals("Up to $25.00", credit.getHint().toString());
        credit.setText("20");
        checkout.findViewById(R.id.rewards_with_points_apply).performClick();
        // 200 of goods, 5.95 shipping, 8% tax on both: 16.48.
        driver.runUntil(activity -> "$222.43".contentEquals(CheckoutSteps.text(checkout, R.id.grand_total)), 30000);
        // With store credit applied, the rewards label reads "Store credit".
        assertEquals("Store credit", CheckoutSteps.text(checkout, R.id.rewards_label));
        assertEquals("-$20.00", CheckoutSteps.text(checkout, R.id.rewards_total));
        JsonObject cart = backend.area(CheckoutRoutes.class).getCart(CartStore.getCartResponse().getCartId())
                .getAsJsonObject("priced");
        assertEquals("20.00", cart.get("appliedStoreCredit").getAsString());
    }
}
