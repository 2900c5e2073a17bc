package com.calvafen.mobile.consumer.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.start.Taps;
import com.calvafen.mobile.consumer.views.loyalty.loyaltyProgressbar.LoyaltyProgressbarView;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/**
 * A signed-in member opens Rewards from the drawer, sees profile, points, tier,
 * member barcode, activity and rewards, redeems points, and opens a reward as a coupon; the home
 * layout's progress bar shows the member's way to the next tier.
 */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyTest {

    private BackendStandIn backend;
    private AppDriver driver;
    private Activity main;

    @Before
    public void signIn() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        driver = new AppDriver();
        main = driver.launchToMain(backend);
        // Signing in before each test gives the Rewards screen a member to show.
        driver.signIn(main, "ada@example.com", "correct-horse");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private Activity openRewards() {
        AppDriver.tapMenuRow(main, "Rewards");
        // Waiting for "650" as well as the screen matters because the profile arrives after the
        // activity opens.
        return driver.runUntil(activity -> activity instanceof LoyaltyActivity
                && AppDriver.texts(activity.getWindow().getDecorView()).contains("650"), 30000);
    }

    @Test
    public void aMemberSeesTheProgramAndRedeemsPointsOnlyWhileTheyLast() throws Exception {
        Activity loyalty = openRewards();
        List<String> texts = AppDriver.texts(loyalty.getWindow().getDecorView());
        // "Ada " keeps its trailing space because that is the exact text of that view.
        assertTrue(texts.toString(), texts.containsAll(List.of("Ada ", "Lovelace", "Member 600120013001",
                "Member since Mar 14, 2021", "650", "2150", "Gold", "Purchase, Newbury Street", "$10 Reward")));
        ImageView barcode = loyalty.findViewById(R.id.barcode_image);
        assertTrue(barcode.isShown());
        // The cast requires the barcode to be set as a BitmapDrawable; any other drawable makes
        // the test fail with a cast error.
        assertNotNull(((BitmapDrawable) barcode.getDrawable()).getBitmap());

        loyalty.findViewById(R.id.btn_redeem).performClick();
        // One redeem takes 500 points, so the balance goes from 650 to 150.
        driver.runUntil(activity -> AppDriver.texts(loyalty.getWindow().getDecorView()).contains("150"), 30000);
        assertEquals(2, ((LinearLayout) loyalty.findViewById(R.id.rewards_layout)).getChildCount());
        // The reload shows the activity once, with the redeem in it.
        List<String> points = AppDriver.texts(loyalty.findViewById(R.id.points_layout));
        // One occurrence means the reload replaced the activity list instead of adding to it.
        assertEquals(points.toString(), 1, Collections.frequency(points, "Purchase, Newbury Street"));
        JsonObject kept = JsonParser.parseString(Taps.get(backend.getPort(), "/v1/loyalty/customer/L-2001"))
                .getAsJsonObject().getAsJsonObject("loyaltyProfile");
        assertEquals(150, kept.get("currentPoints").getAsInt());
        assertEquals(2, kept.getAsJsonArray("rewardsList").size());

        // Redeeming again asks for more points than are left: the stand-in refuses and says why.
        loyalty.findViewById(R.id.btn_redeem).performClick();
        // The null check comes first because no toast may have been shown yet.
        driver.runUntil(activity -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("A reward takes 500 points"), 30000);
        assertTrue(AppDriver.texts(loyalty.getWindow().getDecorView()).contains("150"));
        assertEquals(150, JsonParser.parseString(Taps.get(backend.getPort(), "/v1/loyalty/customer/L-2001"))
                .getAsJsonObject().getAsJsonObject("loyaltyProfile").get("currentPoints").getAsInt());
    }

    @Test
    public void aRewardOpensAsACouponWithItsCodeAndBarcode() {
        Activity loyalty = openRewards();
        View row = ((LinearLayout) loyalty.findViewById(R.id.rewards_layout)).getChildAt(0);
        // The first reward row's barcode image is the tap target that opens the coupon.
        row.findViewById(R.id.barcode_image).performClick();

        Activity coupon = driver.runUntil(activity -> activity instanceof LoyaltyCouponActivity
                && activity.findViewById(R.id.loyalty_coupon_barcode).isShown(), 30000);
        List<String> texts = AppDriver.texts(coupon.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("$10 Reward", "$10.00", "RWD-7731",
                "Ten dollars off your next purchase")));
    }

    @Test
    public void theHomeProgressBarShowsTheMembersProgressToTheNextTier() {
        openRewards();
        AppDriver.tapMenuRow(main, "Home");
        // The Home row starts a new main screen; excluding the original keeps the wait from
        // returning it at once.
        Activity home = driver.runUntil(activity -> activity instanceof MainActivity && activity != main, 30000);

        LoyaltyProgressbarView bar = (LoyaltyProgressbarView) find(home.findViewById(R.id.main_home_layout));
        ProgressBar progress = bar.findViewById(R.id.loyalty_progressbar);
        assertEquals(3000, progress.getMax());
        // 2150 of 3000 leaves 850 points to the next tier.
        assertEquals(2150, progress.getProgress());
        assertEquals(List.of("2150"), AppDriver.texts(bar));
    }

    private static View find(View view) {
        // Returns the first LoyaltyProgressbarView in the home layout.
        return AppDriver.find(view, candidate -> candidate instanceof LoyaltyProgressbarView);
    }
}
