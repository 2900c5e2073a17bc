package com.calvafen.mobile.consumer.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.stubserver.BackendStandIn;
import com.calvafen.stubserver.PasswordResetRoutes;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The sign-in screen's forgot-password button, with no reset page in the config: an empty e-mail
 * is refused on the device, a known one is sent to the stand-in, which records the request.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private final BackendStandIn backend = new BackendStandIn(0);

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void anEmptyEmailIsRefusedAndAKnownOneGetsTheResetMail() throws Exception {
        backend.start();
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);
        AppDriver.tapText(main.findViewById(R.id.main_drawer_menu), "Account");
        Activity signIn = driver.runUntilScreen(MerchantSignInActivity.class, 30000);

        send(signIn, "");
        assertEquals(signIn.getString(R.string.ui_invalid_email), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.area(PasswordResetRoutes.class).requested().isEmpty());

        send(signIn, "Ada@Example.com");
        String sent = signIn.getString(R.string.ui_login_merchant_sign_in_forgot_password_sent_msg);
        driver.runUntil(activity -> sent.equals(ShadowToast.getTextOfLatestToast()), 30000);
        // The address was typed in mixed case but is recorded in lower case.
        assertEquals(Collections.singletonList("ada@example.com"), backend.area(PasswordResetRoutes.class).requested());
    }

    /** Opens the reset dialog, types the e-mail and sends it. */
    private static void send(Activity signIn, String email) {
        signIn.findViewById(R.id.forgot_password).performClick();
        // The dialog is taken as the latest AlertDialog, so it must be the one the click just
        // opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(email);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted, so the toast for an empty e-mail
        // exists when the caller checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText editText(View view) {
        // The dialog's field is found by type, since no id is used for it here.
        return (EditText) AppDriver.find(view, candidate -> candidate instanceof EditText);
    }
}
