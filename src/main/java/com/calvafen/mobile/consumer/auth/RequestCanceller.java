package com.calvafen.mobile.consumer.auth;

import android.app.Activity;
import android.app.AlertDialog;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.ui.login.MerchantSignInActivity;
import com.calvafen.mobile.consumer.util.ToastUtils;

/**
 * Ends what a request or a session left behind: cancels a pending request, and sends the user to
 * sign in when the session is gone or a screen needs one.
 */
public final class RequestCanceller {

    private RequestCanceller() {
    }

    /**
     * Cancels the request with this id; null does nothing.
     */
    public static void cancel(String requestId) {
        if (requestId != null) {
            ApiClient.cancel(requestId);
        }
    }

    /**
     * The backend said the session expired: the session is dropped and the sign-in screen opens.
     */
    public static void handleSessionExpired(Activity activity) {
        LoginHelper.clearSession();
        ToastUtils.show(R.string.session_expired);
        activity.startActivity(MerchantSignInActivity.createIntent(activity, false, false));
    }

    /**
     * Returns false when a customer is signed in. Otherwise asks the user to sign in and returns
     * true: signing in starts the sign-in screen for a result with requestCode, declining runs
     * onDeclined.
     */
    public static boolean ensureLoggedIn(final Activity activity, final Runnable onDeclined, final int requestCode) {
        if (SessionManager.isLoggedIn()) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.sign_in_required_message)
                .setPositiveButton(R.string.sign_in_required_sign_in, (dialog, which) ->
                        activity.startActivityForResult(
                                MerchantSignInActivity.createIntent(activity, false, false), requestCode))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onDeclined.run())
                .setOnCancelListener(dialog -> onDeclined.run())
                .show();
        return true;
    }
}
