package com.calvafen.mobile.consumer.ui.checkout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerCardModel;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.account.AddressActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.Predicate;

/** The steps the payment tests share: to checkout as Ada or a guest, card entry, a browser's fetch. */
final class PaymentSteps {

    private PaymentSteps() {
    }

    /** From the start: signs in as Ada from the menu's Account row, then goes to checkout. */
    static Activity checkoutAsAda(AppDriver driver, BackendStandIn backend) {
        Activity main = CheckoutSteps.start(driver, backend);
        driver.signIn(main, "ada@example.com", "correct-horse");
        return CheckoutSteps.openCheckout(driver, main);
    }

    /** From the start: Ada's checkout, with its payment options open on her saved cards. */
    static Activity checkoutAsAdaAtHerCards(AppDriver driver, BackendStandIn backend) {
        Activity checkout = checkoutAsAda(driver, backend);
        CheckoutSteps.choosePayment(driver, checkout, R.string.cod_dialog_option_3);
        driver.runUntil(activity -> paymentOptions(checkout) != null
                && shows(paymentOptions(checkout).getView(), "#-4444"), 30000);
        return checkout;
    }

    /** From the start: a guest's checkout with Grace's shipping address and standard shipping. */
    static Activity checkoutAsGuest(AppDriver driver, BackendStandIn backend) {
        Activity checkout = CheckoutSteps.openCheckout(driver, CheckoutSteps.start(driver, backend));
        checkout.findViewById(R.id.shipping_address_area).performClick();
        Activity address = driver.runUntilScreen(AddressActivity.class, 30000);
        CheckoutSteps.typeAddress(address, "Grace", "Hopper", "1 Main St", "Arlington", "VA", "22201");
        ((EditText) address.findViewById(R.id.email)).setText("grace@example.com");
        address.findViewById(R.id.select_button).performClick();
        driver.runUntil(activity -> address.isFinishing(), 30000);
        driver.returnResult(address, checkout);
        driver.runUntil(activity -> "$5.95".contentEquals(CheckoutSteps.text(checkout, R.id.shipping_method_price)), 30000);
        return checkout;
    }

    /** The payment options dialog, once it shows; null until then. */
    static DialogFragment paymentOptions(Activity checkout) {
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) checkout).getSupportFragmentManager()
                .findFragmentByTag("PaymentOptionsDialogFragment");
        return dialog != null && dialog.getView() != null ? dialog : null;
    }

    static void typeCard(Activity card, String number, String owner, String month, String year, String cvv) {
        ((EditText) card.findViewById(R.id.payment_card_number)).setText(number);
        ((EditText) card.findViewById(R.id.payment_card_owner)).setText(owner);
        ((EditText) card.findViewById(R.id.payment_card_expiry_month)).setText(month);
        ((EditText) card.findViewById(R.id.payment_card_expiry_year)).setText(year);
        ((EditText) card.findViewById(R.id.payment_card_cvv)).setText(cvv);
    }

    /** What a browser does with a page the app opens: fetches it, here from the stand-in. */
    static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /** The link of a page's anchor that shows text. */
    static String link(String html, String text) {
        int end = html.indexOf("\">" + text + "</a>");
        return html.substring(html.lastIndexOf("href=\"", end) + 6, end);
    }

    /** Lets the given time pass on the app's clock, so its delayed polls run. */
    static void wait(AppDriver driver, int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        driver.runUntilSettled(200, 2000);
    }

    /** Lets the app's clock run on, five seconds at a time, until the condition holds. */
    static Activity pollUntil(AppDriver driver, Predicate<Activity> condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            try {
                return driver.runUntil(condition, 1000);
            } catch (AssertionError e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
            }
        }
    }

    /**
     * Whether the chosen card ends in these digits; with cash on delivery on offer, the payment
     * row shows "Credit card" and not the card.
     */
    static boolean chosen(Activity checkout, String lastFour) {
        CustomerCardModel card = ((PlaceOrderActivity) checkout).getSelectedCard();
        return card != null && lastFour.equals(card.getCardNumberLastFour());
    }

    static boolean shows(View root, String text) {
        return AppDriver.texts(root).contains(text);
    }
}
