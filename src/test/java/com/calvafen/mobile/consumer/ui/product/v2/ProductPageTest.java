/*
 * Opens Bennett Oxford from search in each test and checks one part of its page at a time:
 * full-screen images, the config's action buttons, sharing, the barcode dialog, recommendations
 * and notify me. Buttons that start another screen are checked through the intents that
 * Robolectric's shadow application records, read in the order the taps happened; screens the app
 * opens itself are awaited with the driver. The backend's port and recorded requests confirm the
 * links and notify-me requests that leave the phone.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.start.Shopper;
import com.calvafen.mobile.consumer.start.Taps;
import com.calvafen.mobile.consumer.ui.login.MerchantSignInActivity;
import com.calvafen.mobile.consumer.ui.misc.ImageViewActivity;
import com.calvafen.mobile.consumer.ui.misc.WebViewActivity;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.calvafen.mobile.consumer.ui.product.review.ProductReviewListActivity;
import com.calvafen.mobile.consumer.ui.store.StoresActivity;
import com.calvafen.stubserver.NotifyMeRoutes;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/**
 * The product page's parts beyond name, price and sizes: description, images, action buttons,
 * share, barcode, recommendations and notify me, each reached from the app's start by search and
 * taps.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest {

    private Shopper shopper;

    @After
    public void stop() {
        if (shopper != null) {
            shopper.stop();
        }
    }

    private Activity openOxford() throws Exception {
        shopper = new Shopper();
        return shopper.openProduct("Bennett", "Bennett Oxford");
    }

    /** Tapping the page's image opens the product's images full screen, on that image. */
    @Test
    public void tappingTheImageOpensTheProductImagesFullScreen() throws Exception {
        Activity pdp = openOxford();
        ViewPager images = pdp.findViewById(R.id.image_pager);
        // The oxford has two images in the page's pager.
        assertEquals(2, images.getAdapter().getCount());
        images.getChildAt(0).performClick();

        // The full-screen pager holds the same two images and starts on item 0, the one tapped.
        Activity full = shopper.driver.runUntilScreen(ImageViewActivity.class, 30000);
        ViewPager pager = full.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    /** The page shows the description; the config's buttons each open their screen. */
    @Test
    public void theActionButtonsOpenTheirScreens() throws Exception {
        Activity pdp = openOxford();
        assertNotNull("description", Shopper.withText(pdp.getWindow().getDecorView(), "A leather oxford with a cushioned sole."));

        tap(pdp, "Find in store");
        // getNextStartedActivity removes the oldest recorded intent, so each tap here must be
        // followed by reading its own intent, in order.
        Intent findInStore = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StoresActivity.class.getName(), findInStore.getComponent().getClassName());
        // With no size tapped yet the product id ends in -9; after size 10 is tapped, pick-up
        // below carries -10.
        assertEquals("OX-100-BRN-9", findInStore.getStringExtra(StoresActivity.extraKey("storesProductId")));

        tap(pdp, "Size guide");
        Intent sizeGuide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), sizeGuide.getComponent().getClassName());
        // The size guide link points at the running backend's own port.
        assertTrue(sizeGuide.getExtras().toString(), sizeGuide.getExtras().toString()
                .contains("http://localhost:" + shopper.backend.getPort() + "/pages/size-guide"));
        // Fetches the same page from the backend directly to check that it serves the size guide.
        assertTrue(Taps.get(shopper.backend.getPort(), "/pages/size-guide").contains("<h1>Size guide</h1>"));

        // Signed out, writing a review asks for sign-in first.
        tap(pdp, "Write a review");
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MerchantSignInActivity.class.getName(), signIn.getComponent().getClassName());

        // Pick-up needs a size first.
        tap(pdp, "10");
        // Lets the size selection take effect before Pick up in store is tapped.
        shopper.driver.runUntilSettled(300, 3000);
        tap(pdp, "Pick up in store");
        Intent pickUp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StoresActivity.class.getName(), pickUp.getComponent().getClassName());
        assertEquals("OX-100-BRN-10", pickUp.getStringExtra(StoresActivity.extraKey("storesProductId")));

        tap(pdp, "Read reviews");
        // The list screen must report the same three reviews the page shows.
        Activity reviews = shopper.driver.runUntilScreen(ProductReviewListActivity.class, 30000);
        assertEquals("3 reviews", ((TextView) reviews.findViewById(R.id.total_reviews_text)).getText().toString());
    }

    /** The toolbar's share item sends the product's name and link. */
    @Test
    public void theShareItemSendsTheProductLink() throws Exception {
        Activity pdp = openOxford();
        Menu menu = ((Toolbar) pdp.findViewById(R.id.action_bar)).getMenu();
        assertTrue(menu.findItem(R.id.action_share).isVisible());

        // Share opens a chooser whose EXTRA_INTENT carries the actual ACTION_SEND intent.
        menu.performIdentifierAction(R.id.action_share, 0);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Bennett Oxford", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The link uses the product's id without its colour and size parts.
        assertEquals("https://shop.calvafen.example/p/OX-100", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The barcode link opens the product's barcode, drawn, with its number under it. */
    @Test
    public void theBarcodeShowsTheProductsCode() throws Exception {
        Activity pdp = openOxford();
        ((View) pdp.findViewById(R.id.product_barcode_label).getParent().getParent()).performClick();
        // Waits until the dialog's image holds a BitmapDrawable, meaning the barcode has been
        // drawn and not just the dialog shown.
        shopper.driver.runUntil(activity -> ShadowDialog.getLatestDialog() != null
                && ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.barcode_image)).getDrawable() instanceof BitmapDrawable, 30000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Scan at the till", ((TextView) dialog.findViewById(R.id.barcode_title)).getText().toString());
        // The number shown under the barcode.
        assertEquals("0884211000126", ((TextView) dialog.findViewById(R.id.barcode_value)).getText().toString());
    }

    /** The page recommends other products of the same category; a tap opens one. */
    @Test
    public void recommendationsShowProductsOfTheSameCategory() throws Exception {
        Activity pdp = openOxford();
        // Recommendations load after the page, so the wait is on one of them appearing.
        shopper.driver.runUntil(activity -> Shopper.withText(pdp.findViewById(R.id.product_rec_container), "Classic Oxford") != null, 30000);
        List<String> shown = AppDriver.texts(pdp.findViewById(R.id.product_rec_container));
        // Neither the product itself nor Harbor Chelsea Boot may be among the recommendations.
        assertTrue(shown.toString(), !shown.contains("Bennett Oxford") && !shown.contains("Harbor Chelsea Boot"));

        View tile = Shopper.withText(pdp.findViewById(R.id.product_rec_container), "Classic Oxford");
        // Climbs from the text view to the ancestor that has the click listener, since the text
        // itself is not clickable.
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        shopper.driver.runUntil(activity -> activity != pdp && activity instanceof ProductDetailActivity
                && AppDriver.texts(activity.getWindow().getDecorView()).contains("Classic Oxford"), 30000);
    }

    /**
     * A size that is out of stock offers notify me instead of the bag; a bad e-mail is refused
     * on the phone, a good one is kept by the backend.
     */
    @Test
    public void notifyMeKeepsTheEmailForAnOutOfStockSize() throws Exception {
        Activity pdp = openOxford();
        // Size 11 is out of stock, so the notify-me button replaces the bag button.
        Shopper.withText(pdp.getWindow().getDecorView(), "11").performClick();
        shopper.driver.runUntil(activity -> pdp.findViewById(R.id.notify_me_btn).isShown(), 30000);
        assertTrue(!pdp.findViewById(R.id.website_button).isShown());

        pdp.findViewById(R.id.notify_me_btn).performClick();
        shopper.driver.runUntil(activity -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 30000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.notify_product_dialog_edittext);
        // An address with no dot in its domain must be refused on the phone with the invalid-email
        // toast, leaving the dialog open.
        email.setText("ada@example");
        dialog.findViewById(R.id.notify_product_dialog_cta).performClick();
        assertEquals(pdp.getString(R.string.notify_invalid_email), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Lets queued work on the main looper run before the second tap on the same button.
        shopper.driver.runUntilSettled(200, 2000);
        email.setText("ada@example.com");
        dialog.findViewById(R.id.notify_product_dialog_cta).performClick();
        shopper.driver.runUntil(activity -> !dialog.isShowing(), 30000);
        // Only the valid address reaches the backend, recorded against the size-11 product id.
        assertEquals(Collections.singletonList("ada@example.com"),
                shopper.backend.routes(NotifyMeRoutes.class).getRequests("OX-100-BRN-11"));
    }

    /**
     * Passing the label as the assertion message makes a failure name the button that was not
     * found.
     */
    private static void tap(Activity pdp, String label) {
        View button = Shopper.withText(pdp.getWindow().getDecorView(), label);
        assertNotNull(label, button);
        button.performClick();
    }
}
