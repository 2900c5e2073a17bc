package com.calvafen.mobile.consumer.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * The menu's Sign Out row asks for confirmation (the config says so): closing the dialog keeps the
 * session, confirming ends it and the app starts again on the main screen, signed out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the dialog's texts break into lines as on a device
public class SignOutTest {

    private final BackendStandIn backend = new BackendStandIn(0);

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void closingTheDialogKeepsTheSessionAndConfirmingEndsIt() throws Exception {
        backend.start();
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);
        driver.signIn(main, "ada@example.com", "correct-horse");

        DialogFragment dialog = openSignOut(main);
        assertEquals(Arrays.asList("Sign out", "Are you sure you want to sign out?", "Sign out"),
                AppDriver.texts(dialog.getView()));
        // The dialog is wide enough for each text on one line.
        for (int text : new int[] {R.id.logout_title, R.id.logout_message, R.id.logout_cta}) {
            assertEquals(1, ((TextView) dialog.getView().findViewById(text)).getLineCount());
        }
        dialog.getView().findViewById(R.id.logout_close).performClick();
        // Idling lets the dismiss run; without it the dialog may still be attached when isAdded is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        assertTrue(SessionManager.isLoggedIn());

        openSignOut(main).getView().findViewById(R.id.logout_cta).performClick();
        // Confirming starts the app again, so the wait needs a MainActivity that is not the
        // original instance; matching main itself would pass at once.
        Activity after = driver.runUntil(activity -> activity instanceof MainActivity && activity != main, 30000);

        assertFalse(SessionManager.isLoggedIn());
        assertNull(LoginHelper.getSessionIdOrNull());
        // The cart is held in statics, so it must be emptied by the sign-out itself.
        assertTrue(CartStore.getCartItems().isEmpty());
        assertFalse(after.isFinishing());
    }

    private static DialogFragment openSignOut(Activity main) {
        AppDriver.tapText(main.findViewById(R.id.main_drawer_menu), "Sign Out");
        // The dialog's fragment transaction only runs when the looper is idled; before that,
        // findFragmentByTag would return null.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("LogoutDialogFragment");
    }
}
