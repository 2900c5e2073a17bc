package com.calvafen.mobile.consumer.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calvafen.mobile.consumer.ui.login.LoginActivity;
import com.calvafen.mobile.consumer.ui.login.MerchantSignInActivity;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.calvafen.mobile.consumer.ui.search.ProductInstantSearchActivity;
import com.calvafen.mobile.consumer.ui.store.StoresActivity;
import com.calvafen.mobile.consumer.ui.waitformobileconfig.WaitForMobileConfigActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Drives the app as a person would: starts the launcher activity from the manifest, then starts
 * each activity that the app asks for, letting the main looper run while network answers arrive.
 */
public class AppDriver {

    private final List<Activity> started = new ArrayList<>();
    private boolean choosingStore;

    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launcher);
    }

    /** What the system does for a link the app handles: a VIEW of it, to the launcher activity. */
    public Activity openLink(String link) {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse(link)));
    }

    /**
     * Points the app at the stand-in, gives the device the Android id that a device has (sign-in
     * sends it; Robolectric's has none until set), launches the app and waits for its main screen.
     */
    public Activity launchToMain(BackendStandIn backend) {
        System.setProperty("calvafen.api.baseUrl", "http://localhost:" + backend.getPort() + "/");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2c0a9e41b7d386");
        launch();
        return runUntilScreen(MainActivity.class, 30000);
    }

    public Activity current() {
        return started.get(started.size() - 1);
    }

    public List<Activity> started() {
        return started;
    }

    /** Runs the app until the condition holds for the newest activity, or fails after timeoutMs. */
    public Activity runUntil(Predicate<Activity> condition, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric hands back the newest start first; screens open in the order asked.
            List<Intent> asked = new ArrayList<>();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                asked.add(0, next);
            }
            for (Intent intent : asked) {
                if (intent.getComponent() == null) {
                    // The system's own screens (a permission request, say) are not the app's.
                    System.out.println("system screen: " + intent.getAction());
                    continue;
                }
                start(intent);
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (condition.test(current())) {
                return current();
            }
            if (!choosingStore && current() instanceof StoresActivity && !current().isFinishing()
                    && started.get(started.size() - 2) instanceof WaitForMobileConfigActivity) {
                // The first start asks for the store that search is limited to; a new user picks
                // the one in the city. A test of that step waits for the stores screen itself.
                Activity splash = started.get(started.size() - 2);
                chooseStore(current(), "Newbury Street");
                returnResult(current(), splash);
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out; screens reached: " + names());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the app until no new screen has started for quietMs, or timeoutMs has passed. */
    public Activity runUntilSettled(long quietMs, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        int[] seen = {started.size()};
        long[] lastChange = {System.currentTimeMillis()};
        return runUntil(activity -> {
            long now = System.currentTimeMillis();
            if (started.size() != seen[0]) {
                seen[0] = started.size();
                lastChange[0] = now;
            }
            return now - lastChange[0] >= quietMs || now >= deadline - 100;
        }, timeoutMs);
    }

    public Activity runUntilScreen(Class<? extends Activity> screen, long timeoutMs) {
        return runUntil(screen::isInstance, timeoutMs);
    }

    public List<String> names() {
        List<String> names = new ArrayList<>();
        for (Activity activity : started) {
            names.add(activity.getClass().getSimpleName());
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            started.add(activity);
            System.out.println("screen: " + type.getSimpleName());
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Like tap, for a text that may be out of sight (a row of the closed menu drawer, say). */
    public static void tapText(View root, String text) {
        View view = find(root, candidate -> candidate instanceof TextView
                && text.contentEquals(((TextView) candidate).getText()));
        if (view == null) {
            throw new AssertionError("No text " + text + " among " + texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** On the stores screen, taps Set my store on the store with the name once it is listed. */
    public void chooseStore(Activity stores, String name) {
        choosingStore = true;
        try {
            runUntil(activity -> storeRow(stores, name) != null, 30000);
            storeRow(stores, name).findViewById(R.id.set_my_store_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            choosingStore = false;
        }
    }

    /**
     * The row of the stores screen's list that shows the store with the name, null while none
     * does; the last one, as "your store" stands first and again among the stores found.
     */
    public static View storeRow(Activity stores, String name) {
        RecyclerView list = stores.findViewById(R.id.store_list);
        if (list == null) {
            return null;
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.name);
            if (shown != null && name.contentEquals(shown.getText())) {
                row = list.getChildAt(i);
            }
        }
        return row;
    }

    /** Hands a finished screen's result to the screen that asked for it, as the system does. */
    public void returnResult(Activity finished, Activity caller) {
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * From the main screen: its Shop button, then the query typed into the search field and
     * searched; returns the search screen once its grid shows the product named first.
     */
    public Activity search(Activity main, String query, String first) {
        main.findViewById(R.id.main_shop_button).performClick();
        Activity search = runUntilScreen(ProductInstantSearchActivity.class, 10000);
        EditText field = (EditText) find(search.findViewById(R.id.search_view), EditText.class::isInstance);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runUntil(activity -> find(search.findViewById(R.id.list), view -> shows(view, first)) != null, 15000);
        return search;
    }

    /** Taps the search result named name; returns its product page once it shows the text loaded. */
    public Activity openProduct(Activity search, String name, String loaded) {
        View cell = find(search.findViewById(R.id.list), view -> shows(view, name));
        while (!(cell.getParent() instanceof GridView)) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        return runUntil(activity -> activity instanceof ProductDetailActivity
                && texts(activity.getWindow().getDecorView()).contains(name)
                && texts(activity.getWindow().getDecorView()).contains(loaded), 30000);
    }

    /** A swipe opens the main screen's drawer; returns the drawer's menu. */
    public static View openDrawer(Activity main) {
        DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
        drawer.openDrawer(main.findViewById(R.id.main_drawer), false);
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.main_drawer_menu);
    }

    /** Taps the main screen's menu row with the text. */
    public static void tapMenuRow(Activity main, String text) {
        View view = find(main.findViewById(R.id.main_drawer_menu),
                candidate -> candidate instanceof TextView && text.contentEquals(((TextView) candidate).getText()));
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Signs in from the main screen's Account row, back on the main screen once signed in. */
    public void signIn(Activity main, String email, String password) {
        tapMenuRow(main, "Account");
        Activity login = runUntilScreen(LoginActivity.class, 30000);
        Activity signIn = runUntilScreen(MerchantSignInActivity.class, 30000);
        ((EditText) signIn.findViewById(R.id.email)).setText(email);
        ((EditText) signIn.findViewById(R.id.password)).setText(password);
        signIn.findViewById(R.id.sign_in).performClick();
        runUntil(activity -> signIn.isFinishing(), 30000);
        shadowOf(login).receiveResult(signIn.getIntent(), shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    /** The menu's Sign Out row, confirmed; returns the main screen the app starts again on. */
    public Activity signOut(Activity main) {
        tapText(main.findViewById(R.id.main_drawer_menu), "Sign Out");
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("LogoutDialogFragment"))
                .getView().findViewById(R.id.logout_cta).performClick();
        return runUntil(activity -> activity instanceof MainActivity && activity != main, 30000);
    }

    /** Taps the shown view with the text, or its nearest parent that takes taps. */
    public static void tap(View root, String text) {
        View view = find(root, candidate -> shows(candidate, text));
        if (view == null) {
            throw new AssertionError("Nothing shows " + text + " among " + texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static boolean shows(View view, String text) {
        return view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText());
    }

    /** The first view under root, root included, that matches, depth first. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
