package com.calvafen.mobile.consumer.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.StoreHoursModel;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Keyboard, screen, network and formatting helpers shared by the screens.
 */
public class KeyboardUtils {
    /**
     * File extensions the video player handles; every other media URL is shown as an image.
     */
    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "webm", "3gp", "mkv", "mov", "m3u8", "mpd"));

    // ---- keyboard ----

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        hideKeyboard(activity, focus);
    }

    /**
     * Only an activity has a window to take the keyboard from; other contexts are ignored.
     */
    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            hideKeyboard((Activity) context);
        }
    }

    /**
     * The view's own context serves when the caller has none left, as a dialog that outlived its
     * fragment.
     */
    public static void hideKeyboard(Context context, View view) {
        Context source = context != null ? context : view.getContext();
        InputMethodManager imm = (InputMethodManager) source.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Opens the keyboard for the focused field, even before the user touches it.
     */
    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_FORCED);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Lets the window shrink above the keyboard so that form fields stay visible.
     */
    public static void setupKeyboard(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public static boolean isKeyboardVisible(Activity activity) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
        return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
    }

    public static boolean isKeyboardOpen(Activity activity) {
        return isKeyboardVisible(activity);
    }

    // ---- activity and device state ----

    /**
     * True while the activity can still show UI: it is neither finishing nor destroyed.
     */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityAlive(Activity activity) {
        return isActivityValid(activity);
    }

    /**
     * True when there is a context to build views with: a fragment that is attached, or an
     * activity that is still valid.
     */
    public static boolean isAvailable(Context context) {
        if (context instanceof Activity) {
            return isActivityValid((Activity) context);
        }
        return context != null;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the device has a fingerprint reader and at least one enrolled finger.
     */
    public static boolean isFingerprintSupported(Context context) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /**
     * A plain error with a single OK button. OK closes the activity, so the user cannot go on
     * from the screen that showed it.
     */
    public static AlertDialog createErrorDialog(final Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.ui_misc_generic_err)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.finish())
                .create();
    }

    /**
     * Device profiling for the payment fraud service of this order. The session id is the merchant
     * id followed by the order number, the same value the cart stores as device fingerprint. The
     * fraud service can't be had: this plain stand-in only logs the profiling session.
     */
    public static void startDeviceProfiling(String orderNo, String merchantId, String orgId) {
        String sessionId = (merchantId == null ? "" : merchantId) + (orderNo == null ? "" : orderNo);
        Log.i("DeviceProfiling", "profiling session " + sessionId + " for org " + orgId);
    }

    // ---- conversion and formatting ----

    public static int dpToPx(Resources resources, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    public static int dipToPx(Resources resources, int dip) {
        return dpToPx(resources, dip);
    }

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Short form of a count: 950 stays "950", 1200 gives "1.2K", 3000000 gives "3M".
     */
    public static String formatCount(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        if (count < 1000000) {
            return shorten(count / 1000d) + "K";
        }
        return shorten(count / 1000000d) + "M";
    }

    private static String shorten(double value) {
        // One decimal, cut rather than rounded up, and without a trailing ".0".
        double cut = Math.floor(value * 10) / 10;
        if (cut == Math.floor(cut)) {
            return String.valueOf((long) cut);
        }
        return String.format(Locale.US, "%.1f", cut);
    }

    public static String formatDate(Context context, long millis) {
        return android.text.format.DateFormat.getMediumDateFormat(context).format(new Date(millis));
    }

    /**
     * Reformats a date that starts with yyyy-MM-dd (a time part may follow) as a medium date
     * of the device locale. Any other text is returned unchanged.
     */
    public static String formatDateString(String date) {
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        parser.setLenient(false);
        try {
            return DateFormat.getDateInstance(DateFormat.MEDIUM).format(parser.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Today's opening hours, e.g. "9:00 AM - 6:00 PM". dayOfWeek is a Calendar day (1 = Sunday)
     * and the list holds the days from Sunday on. A missing day or time gives "".
     */
    public static String getTodayHours(int dayOfWeek, List<StoreHoursModel> hours, Resources resources) {
        int index = dayOfWeek - 1;
        if (hours == null || index < 0 || index >= hours.size()) {
            return "";
        }
        StoreHoursModel today = hours.get(index);
        if (today == null || today.getOpen() == null || today.getClose() == null) {
            return "";
        }
        return resources.getString(R.string.view_store_open_hours_label, today.getOpen(), today.getClose());
    }

    /**
     * The first max promotion texts, one per line. Empty texts are skipped.
     */
    public static String joinPromotions(List<String> promotions, int max) {
        if (promotions == null) {
            return "";
        }
        StringBuilder joined = new StringBuilder();
        int count = 0;
        for (String promotion : promotions) {
            if (count >= max) {
                break;
            }
            if (TextUtils.isEmpty(promotion)) {
                continue;
            }
            if (count > 0) {
                joined.append('\n');
            }
            joined.append(promotion);
            count++;
        }
        return joined.toString();
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True when the URL's path ends in a video file extension (query and fragment ignored).
     */
    public static boolean isVideoUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        return dot >= 0 && VIDEO_EXTENSIONS.contains(path.substring(dot + 1).toLowerCase(Locale.US));
    }

    /**
     * Lower-case hex SHA-256 of the value, or "" when there is no value.
     */
    public static String hashString(String value) {
        if (value == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has SHA-256.
            throw new IllegalStateException(e);
        }
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * Card logo for a card type such as "Visa", "MasterCard", "AMEX" or "American Express",
     * or null for other types.
     */
    public static Integer getCardImageResource(String cardType) {
        if (cardType == null) {
            return null;
        }
        switch (cardType.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.US)) {
            case "VISA":
                return R.drawable.ic_card_visa;
            case "MASTERCARD":
            case "MASTER":
                return R.drawable.ic_card_mastercard;
            case "AMEX":
            case "AMERICANEXPRESS":
                return R.drawable.ic_card_amex;
            case "DISCOVER":
                return R.drawable.ic_card_discover;
            default:
                return null;
        }
    }
}
