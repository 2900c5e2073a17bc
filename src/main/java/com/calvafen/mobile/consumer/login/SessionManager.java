package com.calvafen.mobile.consumer.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.ui.login.LoginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The login session: the session id the backend returned at login and how long it lives. It is
 * kept in the application's preferences, so a session outlives the process until it expires;
 * every answer from the backend that used it moves the expiry on by one lifetime.
 */
public final class SessionManager {

    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_LIFETIME = "session_lifetime_ms";
    private static final String KEY_EXPIRES_AT = "session_expires_at";

    /**
     * Header that carries the session id where a call takes headers instead of an auth token.
     */
    private static final String AUTH_HEADER = "Authorization";

    private SessionManager() {
    }

    private static SharedPreferences prefs() {
        return CalvaFenApplication.getPreferences();
    }

    /**
     * A lifetime of zero or less means the session does not expire on the device.
     */
    public static void startSession(String sessionId, long lifetimeSeconds) {
        long lifetimeMs = lifetimeSeconds > 0 ? lifetimeSeconds * 1000L : 0L;
        prefs().edit()
                .putString(KEY_SESSION_ID, sessionId)
                .putLong(KEY_LIFETIME, lifetimeMs)
                .putLong(KEY_EXPIRES_AT, lifetimeMs > 0 ? System.currentTimeMillis() + lifetimeMs : 0L)
                .apply();
    }

    public static void reset() {
        prefs().edit()
                .remove(KEY_SESSION_ID)
                .remove(KEY_LIFETIME)
                .remove(KEY_EXPIRES_AT)
                .apply();
    }

    /**
     * True when a session id is stored, expired or not.
     */
    public static boolean hasSession() {
        return !TextUtils.isEmpty(prefs().getString(KEY_SESSION_ID, null));
    }

    public static boolean isSessionActive() {
        if (!hasSession()) {
            return false;
        }
        long expiresAt = prefs().getLong(KEY_EXPIRES_AT, 0L);
        return expiresAt == 0L || System.currentTimeMillis() < expiresAt;
    }

    public static boolean isLoggedIn() {
        return isSessionActive();
    }

    public static boolean isSignedIn() {
        return isSessionActive();
    }

    /**
     * Moves the expiry of a stored session one lifetime on from now.
     */
    public static void touchSession() {
        if (!hasSession()) {
            return;
        }
        long lifetimeMs = prefs().getLong(KEY_LIFETIME, 0L);
        if (lifetimeMs > 0) {
            prefs().edit().putLong(KEY_EXPIRES_AT, System.currentTimeMillis() + lifetimeMs).apply();
        }
    }

    /**
     * Called when the backend has answered a call made with the session, which keeps it alive.
     */
    public static void refreshSession() {
        touchSession();
    }

    /**
     * The session id while the session is active.
     */
    public static Optional<String> getSession() {
        return isSessionActive()
                ? Optional.fromNullable(prefs().getString(KEY_SESSION_ID, null))
                : Optional.<String>absent();
    }

    public static Optional<String> getAuthToken() {
        return getSession();
    }

    public static Optional<String> getAuthKey() {
        return getSession();
    }

    /**
     * Empty without an active session.
     */
    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        Optional<String> session = getSession();
        if (session.isPresent()) {
            headers.put(AUTH_HEADER, session.get());
        }
        return headers;
    }

    public static Optional<String> getCustomerId() {
        return CalvaFenApplication.getInstance().getCustomerId();
    }

    /**
     * True when a login is saved (an id with a password or a token), so the session can be got
     * again without asking the user.
     */
    public static boolean canRefreshSession() {
        return !TextUtils.isEmpty(FeatureFlags.getLoginId())
                && (!TextUtils.isEmpty(FeatureFlags.getSavedPassword())
                || !TextUtils.isEmpty(FeatureFlags.getSavedToken()));
    }

    /**
     * The login options screen can be left out for a user who is signed in or can be signed in
     * again from the saved login.
     */
    public static boolean canSkipAccountCarousel() {
        return isSessionActive() || canRefreshSession();
    }

    /**
     * Opens the sign-in screen over the screen in front, and comes back to it afterwards.
     */
    public static void promptLogin() {
        CalvaFenApplication app = CalvaFenApplication.getInstance();
        Activity current = app.getCurrentActivity();
        Context context = current != null ? current : app;
        Intent intent = LoginActivity.createLoginIntent(context, true);
        if (current == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
