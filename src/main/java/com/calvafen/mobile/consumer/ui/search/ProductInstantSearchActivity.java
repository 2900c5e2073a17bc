/*
 * onCreate wires the search field, shows the voice button when the config allows it, and either
 * builds the results fragment from the intent or, after a recreate, finds the one the fragment
 * manager restored. Every later search goes through resultsFragment. A submitted query, typed or
 * spoken, reaches search and then the fragment's searchAgain. Voice search shows a dialog tagged
 * "VoiceDialogFragment" and reuses one SpeechRecognizer, which is created on first use and
 * destroyed in onDestroy. The fragment calls back through ResultsCallbacks when a scroll starts
 * and when a product is tapped.
 */
package com.calvafen.mobile.consumer.ui.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.catalog.search.ProductGridAdapter;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.ui.product.ProductBundleActivity;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Product search: a search field, filled with the query the screen was opened with, above the
 * results of that query (SearchResultsFragment). A new query searches again with the refinements
 * kept; a tapped product opens its detail or bundle page. Opened with a search link, the link's
 * query and refinements are searched.
 */
public class ProductInstantSearchActivity extends AbstractStyledActivity
        implements SearchResultsFragment.ResultsCallbacks {
    /**
     * Both extras are read in onCreate: the text to put in the field and, for link searches, the
     * whole Uri that builds the fragment.
     */
    static final String EXTRA_QUERY = extraKey("searchQuery");
    static final String EXTRA_SEARCH_URI = extraKey("searchUri");

    private SearchView searchView;
    private SearchResultsFragment resultsFragment;
    private SpeechRecognizer speechRecognizer;

    /**
     * Without a Uri, onCreate builds the fragment with newInstance(query, false).
     */
    public static Intent createIntent(Context context, String query) {
        return new Intent(context, ProductInstantSearchActivity.class).putExtra(EXTRA_QUERY, query);
    }

    /**
     * Searches for the link's "productQuery" with the refinements the link carries.
     */
    public static Intent createIntent(Context context, Uri searchUri) {
        // A link without "productQuery" leaves EXTRA_QUERY null, so the field stays empty, but the
        // fragment is still built from the Uri.
        return new Intent(context, ProductInstantSearchActivity.class)
                .putExtra(EXTRA_QUERY, searchUri.getQueryParameter("productQuery"))
                .putExtra(EXTRA_SEARCH_URI, searchUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_instant_search);

        searchView = (SearchView) findViewById(R.id.search_view);
        // Keeps the field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Clearing focus after the search hides the cursor. Returning true tells
                // SearchView the submit is handled, so it runs no default action.
                search(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never searches; only a submit does.
                return false;
            }
        });

        // With the config's voice search, the button listens and searches for the words heard.
        View voiceButton = findViewById(R.id.voice_search_button);
        // Only here does the button become visible and get a click handler.
        if (MobileConfigManager.getInstance().getConfig().hasVoiceSearch()) {
            voiceButton.setVisibility(View.VISIBLE);
            voiceButton.setOnClickListener(v -> startVoiceSearch());
        }

        String query = getIntent().getStringExtra(EXTRA_QUERY);
        if (!TextUtils.isEmpty(query)) {
            // Passing false shows the text without calling onQueryTextSubmit, because the new
            // fragment runs the first search itself.
            searchView.setQuery(query, false);
            searchView.clearFocus();
        }

        // After a recreate the fragment manager restores the results.
        if (savedInstanceState == null) {
            // A link Uri takes precedence over the plain query, and a null query becomes "".
            Uri searchUri = getIntent().getParcelableExtra(EXTRA_SEARCH_URI);
            resultsFragment = searchUri != null
                    ? SearchResultsFragment.newInstanceFromUri(searchUri)
                    : SearchResultsFragment.newInstance(query == null ? "" : query, false);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.search_results_container, resultsFragment)
                    .commit();
        } else {
            // If nothing was restored this is null, and search then does nothing.
            resultsFragment = (SearchResultsFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.search_results_container);
        }
    }

    private void startVoiceSearch() {
        // A dialog already showing means listening is underway, so another tap is ignored.
        if (getSupportFragmentManager().findFragmentByTag("VoiceDialogFragment") != null) {
            return;
        }
        final VoiceDialogFragment dialog = VoiceDialogFragment.newInstance();
        dialog.show(getSupportFragmentManager(), "VoiceDialogFragment");
        if (speechRecognizer == null) {
            // Created only once per activity and reused for later voice searches.
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        }
        // The listener is replaced on each start so that its callbacks dismiss the current dialog.
        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                // dismissAllowingStateLoss does not throw if the result arrives after the activity
                // has saved its state.
                dialog.dismissAllowingStateLoss();
                ArrayList<String> words = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                // Only the first hypothesis is used. A missing or empty result is dropped after
                // the dialog is closed.
                if (words != null && !words.isEmpty() && !TextUtils.isEmpty(words.get(0))) {
                    // Submitting the query runs the search, as a typed one does.
                    searchView.setQuery(words.get(0), true);
                }
            }

            @Override
            public void onError(int error) {
                dialog.dismissAllowingStateLoss();
                ToastUtils.show(R.string.voice_search_error);
            }

            // The remaining RecognitionListener callbacks are not used.
            @Override public void onReadyForSpeech(Bundle params) { }
            @Override public void onBeginningOfSpeech() { }
            @Override public void onRmsChanged(float rmsdB) { }
            @Override public void onBufferReceived(byte[] buffer) { }
            @Override public void onEndOfSpeech() { }
            @Override public void onPartialResults(Bundle partialResults) { }
            @Override public void onEvent(int eventType, Bundle params) { }
        });
        // A free-form language model, so any words can become the query.
        Intent listen = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechRecognizer.startListening(listen);
    }

    @Override
    protected void onDestroy() {
        // The recognizer exists only if voice search was started.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        super.onDestroy();
    }

    private void search(String query) {
        // Null only after a recreate that restored no fragment.
        if (resultsFragment != null) {
            resultsFragment.searchAgain(query);
        }
    }

    @Override
    public void onScrollStarted() {
        // A scroll in the results hides the keyboard and takes focus off the field.
        searchView.clearFocus();
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    public void onProductSelected(Product2 product, int position, ProductGridAdapter.GridItemListener listener,
                                  List<Product2> list) {
        // Bundles open by their bundle id; position, listener and list are not used here.
        if (product.isProductBundle()) {
            startActivity(ProductBundleActivity.createIntent(this, product.getProductBundleId()));
        } else {
            startActivity(ProductDetailActivity.createIntent(this, product));
        }
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.search_title);
    }

    @Override
    protected String getScreenName() {
        // The screen name handed to the base activity.
        return "PRODUCT_SEARCH";
    }
}
