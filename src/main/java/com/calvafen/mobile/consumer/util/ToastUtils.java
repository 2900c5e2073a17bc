package com.calvafen.mobile.consumer.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;

/**
 * Short toasts for the whole app. Only one toast is kept on screen: a new one replaces the one
 * still showing. The forms without a context use the application context.
 */
public class ToastUtils {
    private static Toast current;

    private static Context appContext() {
        return CalvaFenApplication.getInstance();
    }

    public static void show(int messageRes) {
        show(appContext(), appContext().getString(messageRes));
    }

    public static void show(CharSequence message) {
        show(appContext(), message);
    }

    public static void show(Context context, CharSequence message) {
        cancel();
        current = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        current.show();
    }

    /**
     * Shows the generic error message.
     */
    public static void show() {
        showGenericError();
    }

    /**
     * Shows the generic error message.
     */
    public static void show(Context context) {
        showGenericError(context);
    }

    public static void showToast(int messageRes) {
        show(messageRes);
    }

    public static void showToast(CharSequence message) {
        show(message);
    }

    public static void showToast(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showToastMessage(CharSequence message) {
        show(message);
    }

    public static void showMessage(int messageRes) {
        show(messageRes);
    }

    public static void showMessage(CharSequence message) {
        show(message);
    }

    public static void showError(Activity activity, CharSequence message) {
        show(activity, message);
    }

    public static void showError() {
        showGenericError();
    }

    public static void showGenericError() {
        showGenericError(appContext());
    }

    public static void showGenericError(Context context) {
        show(context, context.getString(R.string.ui_misc_generic_err));
    }

    public static void showDefaultError() {
        showGenericError();
    }

    /**
     * For states the app should never reach; the user sees the generic error.
     */
    public static void reportUnexpectedError() {
        showGenericError();
    }

    public static void showStoreNotFoundToast() {
        show(R.string.ui_store_not_found_err);
    }

    /**
     * Hides the toast on screen, if any.
     */
    public static void cancel() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }
}
