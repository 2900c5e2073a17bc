package com.calvafen.mobile.consumer.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A merchant whose config names a login page: the Account row opens that page, built from its
 * layout, and its sign-in button signs the customer in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {

    private final BackendStandIn backend = new BackendStandIn(0);

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theConfigsLoginPageSignsTheCustomerIn() throws Exception {
        backend.start();
        // Set after start but before launch, so the config the app loads names the login page.
        backend.setLoginPages(true);
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);

        AppDriver.tapText(main.findViewById(R.id.main_drawer_menu), "Account");
        Activity page = driver.runUntilScreen(LayoutActivityNoActionbar.class, 30000);
        View content = page.findViewById(android.R.id.content);
        // The page's content is built after the screen opens, so the test waits for the button
        // text.
        driver.runUntil(activity -> AppDriver.texts(content).contains("SIGN IN"), 30000);
        field(content, "E-mail").setText("ada@example.com");
        field(content, "Password").setText("correct-horse");
        AppDriver.tap(content, "SIGN IN");

        driver.runUntil(activity -> page.isFinishing(), 30000);
        assertTrue(SessionManager.isLoggedIn());
        assertEquals("C1001", backend.customerOf(LoginHelper.getSessionId()));
    }

    /** The input under the label. */
    private static EditText field(View content, String label) {
        // EditText is a TextView subclass, so it is excluded to match only the label; the input is
        // then the first EditText under the label's parent.
        View title = AppDriver.find(content, view -> !(view instanceof EditText) && view instanceof TextView
                && label.contentEquals(((TextView) view).getText()));
        return (EditText) AppDriver.find((View) title.getParent(), EditText.class::isInstance);
    }
}
