package com.calvafen.mobile.consumer.ui.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.colehaan.android.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.util.KeyboardUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Root of the app's activities: intent-extra keys and readers, a blocking progress overlay, the
 * active (resumed) state, the screen title and the keyboard.
 */
public abstract class AbstractBaseActivity extends AppCompatActivity {
    /**
     * Prefix of the app's own intent-extra keys; LoginHelper writes "com.calvafen.isFirstActivity"
     * by hand, which is intentKey("isFirstActivity").
     */
    private static final String INTENT_KEY_PREFIX = "com.calvafen.";

    private static final Gson GSON = new Gson();

    /**
     * True from onCreate, and again from onResume, until onPause. Results that arrive later (a
     * fragment to add, a dialog to show) are dropped by the screens that check it, since state may
     * already be saved.
     */
    protected boolean activityActive;
    /**
     * Same state as activityActive, under the name some screens read.
     */
    protected boolean isActivityActive;

    /**
     * The overlay added over the content by showProgress; it swallows touches while visible.
     */
    private View progressView;

    public static String intentKey(String name) {
        return INTENT_KEY_PREFIX + name;
    }

    public static String extraKey(String name) {
        return intentKey(name);
    }

    public static String makeExtraKey(String name) {
        return intentKey(name);
    }

    public static String buildIntentKey(String name) {
        return intentKey(name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen may add its fragment in onCreate once it has what to show.
        setActive(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setActive(true);
    }

    @Override
    protected void onPause() {
        setActive(false);
        super.onPause();
    }

    private void setActive(boolean active) {
        activityActive = active;
        isActivityActive = active;
    }

    public boolean isActive() {
        return activityActive;
    }

    /**
     * The string extra parsed as a JSON object; null when the extra is missing or not an object.
     */
    protected JSONObject getJsonExtra(String key) {
        String json = getIntent().getStringExtra(key);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The string extra read by Gson into the given type; null when the extra is missing or does
     * not parse.
     */
    protected <T> T getJsonExtra(String key, Class<T> type) {
        String json = getIntent().getStringExtra(key);
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    protected <T> T getGsonExtra(String key, Class<T> type) {
        return getJsonExtra(key, type);
    }

    public void showProgress() {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (progressView == null) {
            FrameLayout overlay = new FrameLayout(this);
            overlay.setBackgroundColor(getResources().getColor(R.color.progress_overlay));
            // Clickable, so taps on the screen below are consumed while a request runs.
            overlay.setClickable(true);
            ProgressBar progressBar = new ProgressBar(this);
            progressBar.setIndeterminate(true);
            overlay.addView(progressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
            progressView = overlay;
        }
        // setContentView empties the content frame, so the overlay is added again when needed.
        if (progressView.getParent() != content) {
            if (progressView.getParent() != null) {
                ((ViewGroup) progressView.getParent()).removeView(progressView);
            }
            content.addView(progressView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        progressView.setVisibility(View.VISIBLE);
        progressView.bringToFront();
    }

    /**
     * As showProgress(), with the message of what is in progress as the overlay's description.
     */
    public void showProgress(int messageRes) {
        showProgress();
        if (progressView != null) {
            progressView.setContentDescription(getString(messageRes));
        }
    }

    public void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    public boolean isProgressShowing() {
        return progressView != null && progressView.getParent() != null
                && progressView.getVisibility() == View.VISIBLE;
    }

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        hideProgress();
    }

    /**
     * The options menu is ignored while the progress overlay is up.
     */
    protected boolean isMenuDisabled() {
        return isProgressShowing();
    }

    public void setScreenTitle(String title) {
        setTitle(title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void setToolbarTitle(String title) {
        setScreenTitle(title);
    }

    /**
     * Title set on the action bar once the screen is created; empty leaves the title alone.
     */
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String title = getToolbarTitle();
        if (!TextUtils.isEmpty(title)) {
            setToolbarTitle(title);
        }
    }

    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    /**
     * Styles the whole content view from the mobile config.
     */
    protected void applyTheme() {
        MobileConfigManager.getInstance().getThemeManager().applyTheme(findViewById(android.R.id.content));
    }

    public void showKeyboard() {
        KeyboardUtils.showKeyboard(this);
    }
}
