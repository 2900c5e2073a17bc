/*
 * Checks voice search from the main screen: the search screen's voice button is visible, tapping
 * it adds a VoiceDialogFragment, and recognition results supplied through ShadowSpeechRecognizer
 * are searched. Shopper supplies the launched main screen and the driver. The test keeps Shopper
 * in a field so that stop can end it after the test, including when an assertion fails.
 */
package com.calvafen.mobile.consumer.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.calvafen.mobile.consumer.start.Shopper;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * With the config's voice search, the search screen listens while its dialog shows, and the
 * words the recogniser heard (a device's: here the test gives them) are searched.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {

    private Shopper shopper;

    @After
    public void stop() {
        if (shopper != null) {
            shopper.stop();
        }
    }

    @Test
    public void theWordsHeardAreSearched() throws Exception {
        shopper = new Shopper();
        shopper.main.findViewById(R.id.main_shop_button).performClick();
        Activity search = shopper.driver.runUntilScreen(ProductInstantSearchActivity.class, 30000);
        View voice = search.findViewById(R.id.voice_search_button);
        assertEquals(View.VISIBLE, voice.getVisibility());

        voice.performClick();
        // Lets the dialog's fragment transaction run before the fragment is looked up by its tag.
        shopper.driver.runUntilSettled(200, 2000);
        assertNotNull(((FragmentActivity) search).getSupportFragmentManager().findFragmentByTag("VoiceDialogFragment"));

        Bundle results = new Bundle();
        // Two candidate phrases go under RESULTS_RECOGNITION; the wait below looks for Harbor
        // Chelsea Boot among the results.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("chelsea boot", "chelsea boots")));
        // getLatestSpeechRecognizer returns the recogniser created most recently, here the one set
        // up after the voice tap.
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnResults(results);

        shopper.driver.runUntil(activity -> Shopper.tile(search, "Harbor Chelsea Boot") != null, 30000);
        // Once the results have been delivered, the dialog is no longer in the fragment manager.
        assertTrue(((FragmentActivity) search).getSupportFragmentManager().findFragmentByTag("VoiceDialogFragment") == null);
    }
}
