package com.calvafen.mobile.consumer.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing up from the sign-in options screen with the form the config's SignUpLayout defines,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private BackendStandIn backend;
    private AppDriver driver;
    private Activity main;

    @Before
    public void startAppOnMainScreen() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        driver = new AppDriver();
        main = driver.launchToMain(backend);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void signingUpWithANewEmailStartsASessionForIt() {
        Activity signUp = openSignUp();

        fill(signUp, "grace@example.com", "cobol-1959", "Grace", "Hopper");
        // The app opens a new main screen for the new customer.
        driver.runUntil(activity -> activity instanceof MainActivity && activity != main, 30000);

        // The sign-up screen has finished by the time the new main screen exists.
        assertTrue(signUp.isFinishing());
        assertTrue(SessionManager.isLoggedIn());
        assertFalse(LoginHelper.getSessionId().isEmpty());
        assertEquals("grace@example.com", LoginHelper.getEmail());
        assertEquals("Grace", LoginHelper.getFirstName().get());
    }

    @Test
    public void anEmailAlreadyTakenShowsTheErrorAndStaysOnSignUp() {
        Activity signUp = openSignUp();

        fill(signUp, "ada@example.com", "another-horse", "Ada", "Byron");
        // Waits for any toast and then checks its text, so a different message fails the assertion
        // instead of timing out.
        driver.runUntil(activity -> ShadowToast.getTextOfLatestToast() != null, 30000);

        assertEquals("An account with this e-mail already exists", ShadowToast.getTextOfLatestToast());
        assertFalse(signUp.isFinishing());
        assertFalse(SessionManager.isLoggedIn());
    }

    /** Account row of the main menu, then the sign-in options screen's Create account button. */
    private Activity openSignUp() {
        View row = find(main.findViewById(R.id.main_drawer_menu), "Account");
        // The Account text may have no listener itself, so the loop climbs to the clickable row
        // above it.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity login = driver.runUntilScreen(LoginActivity.class, 30000);
        // The sign-in screen opens over the options; back leads to them.
        driver.runUntilScreen(MerchantSignInActivity.class, 30000).finish();
        // Create account is tapped on the options screen, which is in front again once the sign-in
        // screen has finished.
        AppDriver.tap(login.findViewById(R.id.login_layout), "Create account");
        return driver.runUntilScreen(MerchantSignUpActivity.class, 30000);
    }

    private static void fill(Activity signUp, String email, String password, String first, String last) {
        // The form is built from the config's layout, so its fields are found by their hints and
        // not by ids.
        ViewGroup form = signUp.findViewById(R.id.dynamic_signup_layout);
        type(form, "E-mail", email);
        type(form, "Password", password);
        type(form, "First Name", first);
        type(form, "Last Name", last);
        signUp.findViewById(R.id.sign_up).performClick();
    }

    private static void type(ViewGroup form, String hint, String text) {
        for (int i = 0; i < form.getChildCount(); i++) {
            View child = form.getChildAt(i);
            // Only direct children of the form are searched. The first EditText whose hint equals
            // the given text gets the value.
            if (child instanceof EditText && hint.contentEquals(((EditText) child).getHint())) {
                ((EditText) child).setText(text);
                return;
            }
        }
        // Fails at once when the form lacks a field, so the test never submits an incomplete form.
        throw new AssertionError("No field " + hint + " on the sign-up form");
    }

    private static View find(View view, String text) {
        return AppDriver.find(view, candidate -> candidate instanceof TextView && text.contentEquals(((TextView) candidate).getText()));
    }
}
