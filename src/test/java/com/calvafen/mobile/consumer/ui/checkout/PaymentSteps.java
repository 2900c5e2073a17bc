package com.calvafen.mobile.consumer.ui.checkout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.account.AddressActivity;
import com.calvafen.mobile.consumer.ui.login.LoginActivity;
import com.calvafen.mobile.consumer.ui.login.MerchantSignInActivity;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.colehaan.android.R;

import org.robolectric.RuntimeEnvironment;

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
    static Activity checkoutAsAda(AppDriver driver) {
        // A device has an Android id, which sign-in requires; Robolectric's has none until set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2c0a9e41b7d386");
        driver.launch();
        Activity main = driver.runUntilScreen(MainActivity.class, 30000);
        View account = AppDriver.find(main.findViewById(R.id.main_drawer_menu), view -> view instanceof TextView
                && "Account".contentEquals(((TextView) view).getText()));
        while (!account.hasOnClickListeners()) {
            account = (View) account.getParent();
        }
        account.performClick();
        Activity login = driver.runUntilScreen(LoginActivity.class, 30000);
        Activity signIn = driver.runUntilScreen(MerchantSignInActivity.class, 30000);
        ((EditText) signIn.findViewById(R.id.email)).setText("ada@example.com");
        ((EditText) signIn.findViewById(R.id.password)).setText("correct-horse");
        signIn.findViewById(R.id.sign_in).performClick();
        driver.runUntil(activity -> signIn.isFinishing(), 30000);
        driver.returnResult(signIn, login);
        // The cart lives in statics, which outlast one test.
        CartStore.clearCart();
        Activity search = driver.search(main, "chelsea", "Harbor Chelsea Boot");
        Activity pdp = driver.openProduct(search, "Harbor Chelsea Boot", "9");
        AppDriver.tap(pdp.getWindow().getDecorView(), "9");
        pdp.findViewById(R.id.website_button).performClick();
        driver.runUntil(activity -> CartStore.getCartResponse() != null, 30000);
        pdp.invalidateOptionsMenu();
        driver.runUntilSettled(300, 5000);
        ((View) pdp.findViewById(R.id.cart_icon).getParent()).performClick();
        Activity bag = driver.runUntil(activity -> activity instanceof CartActivity
                && "$220.00".contentEquals(PlaceAnOrderTest.text(activity, R.id.grand_total)), 30000);
        bag.findViewById(R.id.checkout_button).performClick();
        return driver.runUntilScreen(PlaceOrderActivity.class, 30000);
    }

    /** From the start: a guest's checkout with Grace's shipping address and standard shipping. */
    static Activity checkoutAsGuest(AppDriver driver) {
        Activity checkout = PlaceAnOrderTest.openCheckout(driver);
        checkout.findViewById(R.id.shipping_address_area).performClick();
        Activity address = driver.runUntilScreen(AddressActivity.class, 30000);
        PlaceAnOrderTest.typeAddress(address, "Grace", "Hopper", "1 Main St", "Arlington", "VA", "22201");
        ((EditText) address.findViewById(R.id.email)).setText("grace@example.com");
        address.findViewById(R.id.select_button).performClick();
        driver.runUntil(activity -> address.isFinishing(), 30000);
        driver.returnResult(address, checkout);
        driver.runUntil(activity -> "$5.95".contentEquals(PlaceAnOrderTest.text(checkout, R.id.shipping_method_price)), 30000);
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

    static boolean shows(View root, String text) {
        return AppDriver.texts(root).contains(text);
    }
}
