package com.calvafen.mobile.consumer.start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.calvafen.mobile.consumer.ui.search.ProductInstantSearchActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

/**
 * The steps a shopper takes from the app's start, by taps: search, open a product, sign in.
 */
public class Shopper {

    public final AppDriver driver = new AppDriver();
    public final BackendStandIn backend;
    public final Activity main;

    /** Starts the stand-in and the app, up to the main screen. */
    public Shopper() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        main = driver.launchToMain(backend);
        // The cart lives in statics, which outlast one test.
        CartStore.clearCart();
    }

    public void stop() {
        // Butter Knife lets a button take the next tap only once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        backend.stop();
    }

    /** The main screen's Shop button, the query typed and searched; returns once results show. */
    public Activity search(String query) {
        main.findViewById(R.id.main_shop_button).performClick();
        Activity search = driver.runUntilScreen(ProductInstantSearchActivity.class, 30000);
        EditText field = find(search.findViewById(R.id.search_view), EditText.class);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        driver.runUntil(activity -> tile(activity, null) != null, 30000);
        return search;
    }

    /** The result cell whose title is name (the first cell for null), or null. */
    public static View tile(Activity search, String name) {
        GridView grid = search.findViewById(R.id.list);
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.product_title);
            if (title != null && (name == null || name.contentEquals(title.getText()))) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** Searches, taps the result named name and waits for its page to be laid out. */
    public Activity openProduct(String query, String name) {
        Activity search = search(query);
        View tile = tile(search, name);
        assertNotNull(name + " not among the results", tile);
        tile.performClick();
        Activity pdp = driver.runUntil(activity -> activity instanceof ProductDetailActivity
                && AppDriver.texts(activity.getWindow().getDecorView()).contains(name)
                && activity.findViewById(R.id.read_reviews_button) != null, 30000);
        driver.runUntilSettled(500, 5000);
        return pdp;
    }

    /** The drawer's Account row, then the sign-in form; returns once signed in. */
    public void signIn(String email, String password) {
        driver.signIn(main, email, password);
        assertTrue(SessionManager.isLoggedIn());
    }

    /** The first view under root that shows text, or null. */
    public static View withText(View root, String text) {
        return AppDriver.find(root, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
    }

    /** The first view under root of the type, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        return type.cast(AppDriver.find(root, type::isInstance));
    }
}
