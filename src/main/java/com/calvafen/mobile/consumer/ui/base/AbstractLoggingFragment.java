/*
 * Base fragment that logs each lifecycle callback through the subclass's Logger and forwards
 * progress and title calls to the host activity when it is an AbstractBaseActivity. When its
 * arguments, built by createArguments, ask for it, the fragment sets up the host's action bar in
 * onActivityCreated and then lets the subclass adjust it through configureActionBar. On every
 * resume it also prompts login once if the application has a pending login request, no session
 * exists and no feature flag is active.
 */
package com.calvafen.mobile.consumer.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsDispatcher;

public abstract class AbstractLoggingFragment extends Fragment {
    /**
     * Shared by createArguments and shouldOwnActionBar so both use the same argument key.
     */
    private static String shouldOwnActionBarKey = "shouldOwnActionBar";

    /**
     * Called at the start of most lifecycle callbacks, including onCreate, so subclasses must
     * return a usable logger before any of their own state is set up.
     */
    protected abstract Logger getLogger();

    /**
     * Like the title and hideProgress methods, does nothing when the fragment is detached or
     * hosted by an activity that is not an AbstractBaseActivity.
     */
    protected void showProgress() {
        Optional<AbstractBaseActivity> optActivity = getBaseActivity();

        if (optActivity.isPresent()) {
            optActivity.get().showProgress();
        }
    }

    public void setTitle(int titleStringId) {
        // getResources needs an attached fragment, so unlike the String overload this one throws
        // when called while detached.
        setTitle(getResources().getString(titleStringId));
    }

    protected void setTitle(String title) {
        Optional<AbstractBaseActivity> activity = getBaseActivity();
        if (activity.isPresent()) {
            activity.get().setScreenTitle(title);
        }
    }

    public void hideProgress() {
        Optional<AbstractBaseActivity> optActivity = getBaseActivity();

        if (optActivity.isPresent()) {
            optActivity.get().hideProgress();
        }
    }

    protected final AnalyticsDispatcher getAnalytics() {
        return CalvaFenApplication.getInstance().getAnalytics();
    }

    /**
     * Optional.absent covers both a missing activity and a host of another type, which turns the
     * progress and title calls into no-ops.
     */
    protected Optional<AbstractBaseActivity> getBaseActivity() {
        FragmentActivity activity = getActivity();

        if (activity != null && activity instanceof AbstractBaseActivity) {
            return Optional.of((AbstractBaseActivity) activity);
        }

        return Optional.absent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getLogger().log("onActivityCreated called");
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();

        // The action bar is only touched when the host is an AppCompatActivity and the arguments
        // ask for it; styled activities run their own logo and title setup, others get fixed
        // display options, and in both cases configureActionBar then lets the subclass change the
        // bar.
        if (activity instanceof AppCompatActivity && shouldOwnActionBar()) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (activity instanceof AbstractStyledActivity) {
                ((AbstractStyledActivity) activity).setupActionBar();
            } else {
                actionBar.setDisplayOptions(10);
            }

            configureActionBar(actionBar);
        }
    }

    /**
     * False when there are no arguments or the key is missing, so fragments not given this flag
     * never touch the action bar.
     */
    protected boolean shouldOwnActionBar() {
        Bundle arguments = getArguments();
        return arguments != null && arguments.getBoolean(shouldOwnActionBarKey, false);
    }

    /**
     * Returns a fresh Bundle holding only the action bar flag; callers needing more arguments must
     * put them into this same Bundle, since a fragment takes a single arguments Bundle.
     */
    protected static Bundle createArguments(boolean ownActionBar) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(shouldOwnActionBarKey, ownActionBar);
        return bundle;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getLogger().log("onCreate called: " + savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getLogger().log("onCreateView called: " + savedInstanceState);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        getLogger().log("onStart called");
        super.onStart();
    }

    @Override
    public void onResume() {
        getLogger().log("onResume called");
        super.onResume();
        // Login is prompted at most once per pending request: the pending flag is cleared and
        // loginPrompted set right after the prompt, and nothing happens while a session exists or
        // any feature flag is active.
        if (CalvaFenApplication.getInstance().loginPending &&
                !SessionManager.isLoggedIn() &&
                !FeatureFlags.hasActiveFlags()) {
            SessionManager.promptLogin();
            CalvaFenApplication.getInstance().loginPending = false;
            CalvaFenApplication.getInstance().loginPrompted = true;
        }
    }

    @Override
    public void onPause() {
        getLogger().log("onPause called");
        super.onPause();
    }

    @Override
    public void onStop() {
        getLogger().log("onStop called");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        getLogger().log("onDestroyView called");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        getLogger().log("onDestroy called");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        getLogger().log("onDetach called");
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        getLogger().log("onSaveInstanceState called: " + outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Empty hook, called from onActivityCreated only after the host's action bar was set up;
     * subclasses override it to change the bar further.
     */
    protected void configureActionBar(ActionBar actionBar) {
    }

    /**
     * Looked up from the manager on each call, so it reflects whatever config the manager holds at
     * that moment.
     */
    protected MobileConfig getConfig() {
        return MobileConfigManager.getInstance().getConfig();
    }
}
