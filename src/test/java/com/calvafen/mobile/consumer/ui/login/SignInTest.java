package com.calvafen.mobile.consumer.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in with e-mail and password from the main screen's Account menu row, against the
 * backend stand-in's user list.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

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
    public void theRightPasswordStoresTheSessionAndReturnsToTheMainScreen() {
        Activity login = openAccount();
        Activity signIn = driver.runUntilScreen(MerchantSignInActivity.class, 30000);

        signIn(signIn, "Ada@Example.com", "correct-horse");
        driver.runUntil(activity -> signIn.isFinishing(), 30000);

        // The sign-in screen answers its caller; the sign-in options screen then closes too.
        ShadowActivity signInShadow = shadowOf(signIn);
        assertEquals(1, signInShadow.getResultCode());
        // Passes the sign-in result to the options screen with receiveResult. The assertion then
        // shows that receiving it makes that screen finish while the main screen stays.
        shadowOf(login).receiveResult(signIn.getIntent(), signInShadow.getResultCode(), signInShadow.getResultIntent());
        assertTrue(login.isFinishing());
        assertFalse(main.isFinishing());

        assertTrue(SessionManager.isLoggedIn());
        assertFalse(LoginHelper.getSessionId().isEmpty());
        // The address was typed with capitals but is stored in lower case. The first name comes
        // from the session.
        assertEquals("ada@example.com", LoginHelper.getEmail());
        assertEquals("Ada", LoginHelper.getFirstName().get());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStaysOnSignIn() {
        openAccount();
        Activity signIn = driver.runUntilScreen(MerchantSignInActivity.class, 30000);
        String invalid = signIn.getString(R.string.ui_login_merchant_sign_in_invalid_login_err);

        signIn(signIn, "ada@example.com", "wrong-horse");
        driver.runUntil(activity -> invalid.equals(ShadowToast.getTextOfLatestToast()), 30000);

        assertFalse(signIn.isFinishing());
        // Comparing identity shows that no other screen came to the front.
        assertTrue(driver.current() == signIn);
        assertFalse(SessionManager.isLoggedIn());
    }

    /** Clicks the main menu's Account row; the sign-in options screen it opens is returned. */
    private Activity openAccount() {
        View row = find(main.findViewById(R.id.main_drawer_menu), "Account");
        // The matched text may have no listener of its own, so the loop climbs to the ancestor
        // that has one. It assumes such an ancestor exists.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        return driver.runUntilScreen(LoginActivity.class, 30000);
    }

    private static void signIn(Activity signIn, String email, String password) {
        ((EditText) signIn.findViewById(R.id.email)).setText(email);
        ((EditText) signIn.findViewById(R.id.password)).setText(password);
        signIn.findViewById(R.id.sign_in).performClick();
    }

    private static View find(View view, String text) {
        // Matches a TextView whose text equals the given string exactly.
        return AppDriver.find(view, candidate -> candidate instanceof TextView && text.contentEquals(((TextView) candidate).getText()));
    }
}
