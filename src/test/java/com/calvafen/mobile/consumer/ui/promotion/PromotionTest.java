package com.calvafen.mobile.consumer.ui.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.promotion.PromotionRepository;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.base.AbstractBaseActivity;
import com.calvafen.mobile.consumer.ui.checkout.CartActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A promotion cell of the home layout opens the promotion; "use now" puts its code on
 * the bag, whose total the stand-in lowers, and "save for later" keeps it; a one-time promotion
 * gets a code of its own from the stand-in and shows it, with its barcode, to use in store; a
 * promotion link opens the promotion by its id, and saves it when the link says so.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    private BackendStandIn backend;
    private AppDriver driver;
    private Activity main;

    @Before
    public void start() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        driver = new AppDriver();
        main = driver.launchToMain(backend);
        // The cart lives in statics, which outlast one test.
        CartStore.clearCart();
        CartStore.getPromotionCodes().clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private Activity openPromotion(String title) {
        AppDriver.tap(main.findViewById(R.id.main_home_layout), title);
        return driver.runUntil(activity -> activity instanceof PromotionDetailActivity
                && AppDriver.texts(activity.getWindow().getDecorView()).contains(title), 30000);
    }

    @Test
    public void usingAPromotionLowersTheBagsTotalAndSavingKeepsIt() {
        Activity search = driver.search(main, "chelsea", "Harbor Chelsea Boot");
        Activity pdp = driver.openProduct(search, "Harbor Chelsea Boot", "9");
        AppDriver.tap(pdp.getWindow().getDecorView(), "9");
        pdp.findViewById(R.id.website_button).performClick();
        driver.runUntil(activity -> CartStore.getCartResponse() != null, 30000);

        Activity promotion = openPromotion("Winter boots 20% off");
        promotion.findViewById(R.id.use_now).performClick();
        assertEquals(List.of("WINTER20"), CartStore.getPromotionCodes());
        // The taps' debouncer takes taps again once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        promotion.findViewById(R.id.use_later).performClick();
        assertTrue(PromotionRepository.getInstance().isSaved("PR-WINTER"));

        // Back on the product page, the toolbar's cart item opens the bag, priced by the stand-in
        // with the code.
        pdp.invalidateOptionsMenu();
        driver.runUntilSettled(300, 5000);
        View cartItem = pdp.findViewById(R.id.cart_icon);
        assertNotNull("no cart item in the toolbar", cartItem);
        ((View) cartItem.getParent()).performClick();
        driver.runUntil(activity -> activity instanceof CartActivity
                && "$176.00".contentEquals(((TextView) activity.findViewById(R.id.grand_total)).getText()), 30000);
    }

    @Test
    public void aOneTimePromotionShowsItsOwnCodeAndBarcodeToUseInStore() {
        Activity promotion = openPromotion("$15 off your first order");
        // The code is asked for as the promotion opens; "get code" shows it once it is there.
        driver.runUntil(activity -> promoCodeOf(promotion) != null, 30000);
        promotion.findViewById(R.id.get_code).performClick();

        Activity useNow = driver.runUntil(activity -> activity instanceof UseNowActivity
                && ((ImageView) activity.findViewById(R.id.barcode_image)).getDrawable() != null, 30000);
        List<String> texts = AppDriver.texts(useNow.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("PR-WELCOME-7001"));
    }

    @Test
    public void aPromotionLinkOpensThePromotionByIdAndSavesIt() {
        AppDriver.tap(main.findViewById(R.id.main_home_layout), "Save the winter offer for later");
        // The link names the promotion by id only; its title comes from the stand-in.
        driver.runUntil(activity -> activity instanceof PromotionDetailActivity
                && "Winter boots 20% off".contentEquals(((TextView) activity.findViewById(R.id.promotion_detail_title)).getText()), 30000);
        assertTrue(PromotionRepository.getInstance().isSaved("PR-WINTER"));
    }

    @Test
    public void aLinkToAPromotionThatIsGoneLeavesItsButtonsHarmless() {
        driver.openLink("calvafen://promotion?id=PR-GONE");
        // The stand-in knows no such promotion: its answer takes the loading away, and no
        // promotion is shown.
        Activity promotion = driver.runUntil(activity -> activity instanceof PromotionDetailActivity
                && !((AbstractBaseActivity) activity).isProgressShowing(), 30000);
        promotion.findViewById(R.id.use_later).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        promotion.findViewById(R.id.use_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PromotionRepository.getInstance().isSaved("PR-GONE"));
        assertTrue(CartStore.getPromotionCodes().isEmpty());
    }

    private static Object promoCodeOf(Activity promotion) {
        try {
            java.lang.reflect.Field field = PromotionDetailActivity.class.getDeclaredField("promoCode");
            field.setAccessible(true);
            return field.get(promotion);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
