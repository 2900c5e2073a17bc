package com.calvafen.mobile.consumer.ui.waitformobileconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;

import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.login.MerchantSignInActivity;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.stubs.keystore.AndroidKeyStoreStandIn;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * On a device with an enrolled finger, a customer signs in and accepts fingerprint sign-in; at the
 * next start the splash asks for the finger, and a recognised one signs her in again on the
 * stand-in before the main screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLoginTest {

    private final BackendStandIn backend = new BackendStandIn(0);

    @After
    public void stopBackend() {
        backend.stop();
        AndroidKeyStoreStandIn.uninstall();
    }

    @Test
    public void aRecognisedFingerRestoresTheSessionAtTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The sensor is set up before signing in, so the device already reports hardware and an
        // enrolled finger while the sign-in flow runs.
        ShadowFingerprintManager sensor = enrolledSensor();
        String firstSession = signInWithFingerprint();

        // A second AppDriver starts the app again, modelling its next start while the session from
        // the first sign-in is still held.
        AppDriver nextStart = new AppDriver();
        Dialog prompt = launchToPrompt(nextStart);
        assertEquals(app.getString(R.string.fingerprint_prompt),
                ((TextView) prompt.findViewById(R.id.tv_fingerprint_info)).getText().toString());
        // Its only button, Cancel, stands out from the dialog's background.
        TypedValue background = new TypedValue();
        // With resolveRefs true, resolveAttribute follows references and leaves the final colour
        // in background.data, which is compared with the Cancel text colour below.
        prompt.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        int cancel = ((android.app.AlertDialog) prompt).getButton(DialogInterface.BUTTON_NEGATIVE).getCurrentTextColor();
        // The contrast ratio must be at least 3. Black on white gives 21; #AAAAAA on white gives
        // about 2.3 and would fail.
        assertTrue(ColorUtils.calculateContrast(cancel, background.data) >= 3);
        // authenticationSucceeds delivers a match to the callback that the prompt registered with
        // the shadow sensor.
        sensor.authenticationSucceeds();

        nextStart.runUntilScreen(MainActivity.class, 30000);
        // A different session id shows that a fresh sign-in happened rather than the old session
        // being kept, and customerOf ties the new session to the account that signed in before.
        assertNotEquals(firstSession, LoginHelper.getSessionId());
        assertEquals("C1001", backend.customerOf(LoginHelper.getSessionId()));
    }

    @Test
    public void aFingerAfterCancelDoesNotSignIn() throws Exception {
        ShadowFingerprintManager sensor = enrolledSensor();
        signInWithFingerprint();

        AppDriver nextStart = new AppDriver();
        Dialog prompt = launchToPrompt(nextStart);
        ((android.app.AlertDialog) prompt).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        nextStart.runUntilScreen(MainActivity.class, 30000);
        String session = LoginHelper.getSessionId();
        // The finger after Cancel: Robolectric's sensor refuses it when nothing listens any more.
        boolean heard = true;
        try {
            sensor.authenticationSucceeds();
        } catch (IllegalStateException noRequest) {
            heard = false;
        }
        // Lets queued work run on before the session id is compared, so a sign-in that the finger
        // had started late would still be caught.
        nextStart.runUntilSettled(200, 2000);
        assertEquals("the finger signed her in again", session, LoginHelper.getSessionId());
        assertFalse(heard);
        // Cancel must also leave the fingerprint-enrolled feature flag switched off.
        assertFalse(FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.IS_FINGERPRINT_ENROLLED));
    }

    /** A device with fingerprint hardware and one enrolled finger. */
    private ShadowFingerprintManager enrolledSensor() {
        Application app = RuntimeEnvironment.getApplication();
        AndroidKeyStoreStandIn.install();
        // The fingerprint system feature is declared on the shadow package manager, while hardware
        // and enrolment are set on the sensor's shadow below.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // Shadow.extract gives the Robolectric shadow of the app's FingerprintManager service,
        // which the tests use to set enrolment and later to feed fingers.
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    /** From the start, Ada signs in from the menu and accepts fingerprint sign-in; her session. */
    private String signInWithFingerprint() throws Exception {
        backend.start();
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);

        AppDriver.tapText(main.findViewById(R.id.main_drawer_menu), "Account");
        Activity signIn = driver.runUntilScreen(MerchantSignInActivity.class, 30000);
        ((EditText) signIn.findViewById(R.id.email)).setText("ada@example.com");
        ((EditText) signIn.findViewById(R.id.password)).setText("correct-horse");
        signIn.findViewById(R.id.sign_in).performClick();
        // The latest dialog must be an AndroidX AlertDialog, not the framework type the prompt is
        // cast to, before its positive button accepts fingerprint sign-in.
        driver.runUntil(activity -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 30000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the sign-in screen to finish ensures that the session id read next is the
        // one this sign-in stored.
        driver.runUntil(activity -> signIn.isFinishing(), 30000);
        return LoginHelper.getSessionId();
    }

    /** The app's next start, up to its fingerprint prompt. */
    private static Dialog launchToPrompt(AppDriver nextStart) {
        nextStart.launch();
        // The dialog must be the framework android.app.AlertDialog and also showing, since
        // getLatestDialog can return a dialog that is already dismissed.
        nextStart.runUntil(activity -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 30000);
        return ShadowDialog.getLatestDialog();
    }
}
