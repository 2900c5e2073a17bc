package com.calvafen.mobile.consumer.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calvafen.mobile.consumer.login.BuildEnvironment;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.login.LoginActivity;
import com.calvafen.mobile.consumer.ui.waitformobileconfig.WaitForMobileConfigActivity;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Seven taps on the sign-in screen's hidden target open the developer settings; choosing staging
 * with a token restarts the app at the splash, which then talks to the staging backend.
 */
@RunWith(RobolectricTestRunner.class)
public class DevSettingsTest {

    private final BackendStandIn production = new BackendStandIn(0);
    /**
     * The staging URL is built from getPort after start, not from this constructor argument.
     */
    private final BackendStandIn staging = new BackendStandIn(0);

    @After
    public void stopBackends() {
        production.stop();
        staging.stop();
        // System properties are shared by the whole JVM, so clearing this keeps the staging
        // address out of later tests.
        System.clearProperty("calvafen.api.stagingBaseUrl");
    }

    @Test
    public void choosingStagingRestartsTheAppAgainstTheStagingBackend() throws Exception {
        production.start();
        staging.start();
        // Set before the driver is built and the app launched, so the switch to staging has an
        // address to use.
        System.setProperty("calvafen.api.stagingBaseUrl", "http://localhost:" + staging.getPort() + "/");
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(production);
        // Baseline taken after the first launch; the last assertion compares against it to show
        // the restart loaded its config only from staging.
        int productionLoads = production.getConfigRequests();

        AppDriver.tapText(main.findViewById(R.id.main_drawer_menu), "Account");
        Activity login = driver.runUntilScreen(LoginActivity.class, 30000);
        ViewGroup root = login.findViewById(R.id.login_root_layout);
        // The hidden target is taken to be the root layout's last child; a child added after it
        // would take the taps instead.
        View hiddenTarget = root.getChildAt(root.getChildCount() - 1);
        for (int tap = 0; tap < 7; tap++) {
            hiddenTarget.performClick();
        }
        Activity settings = driver.runUntilScreen(DevSettingsActivity.class, 30000);
        settings.findViewById(R.id.radio_stage).performClick();
        ((EditText) settings.findViewById(R.id.token_input)).setText("qa-7731");
        settings.findViewById(R.id.confirm_button).performClick();

        // Waits until staging has served exactly one config request, the one from the restarted
        // splash.
        driver.runUntil(activity -> staging.getConfigRequests() == 1, 30000);
        assertTrue(settings.isFinishing());
        // The restart opened the splash after the settings (it may have gone on to the main screen).
        List<Activity> started = driver.started();
        // Only activities started from the settings screen onward are searched, so the splash of
        // the first launch does not count; the failure message lists the started screen names.
        assertTrue(driver.names().toString(), started.subList(started.indexOf(settings), started.size())
                .stream().anyMatch(activity -> activity instanceof WaitForMobileConfigActivity));
        assertTrue(BuildEnvironment.isStaging());
        assertEquals(productionLoads, production.getConfigRequests());
    }
}
