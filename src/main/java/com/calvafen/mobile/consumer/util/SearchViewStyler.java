/*
 * Replaces the activity's action bar content with a custom layout, finds the SearchView in that
 * layout by id, and styles it before returning it. Expansion and focus follow the requestFocus
 * flag. The magnifier icon is either loaded from a configured URL or taken from a bundled
 * drawable, and is then tinted. The query text color comes from the MobileConfigManager singleton,
 * and the cursor is restyled through reflection.
 */
package com.calvafen.mobile.consumer.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;

import java.lang.reflect.Field;

public class SearchViewStyler {
    private static final Logger LOG = new Logger(SearchViewStyler.class);

    public static SearchView styleSearchView(
            AppCompatActivity appCompatActivity,
            int actionbarLayoutResource,
            int searchViewResource,
            boolean requestFocus,
            boolean displayBackButton) {

        // The activity must have a support action bar, because every following step dereferences
        // it.
        final ActionBar actionBar = appCompatActivity.getSupportActionBar();

        actionBar.setCustomView(actionbarLayoutResource);
        // setDisplayOptions replaces the whole option set, so only the home area and the custom
        // view are shown and the title is switched off.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayUseLogoEnabled(false);

        final View customView = actionBar.getCustomView();
        SearchView searchView = (SearchView) customView.findViewById(searchViewResource);
        // Turning off iconified-by-default and then de-iconifying keeps the field expanded both
        // now and afterwards, instead of collapsing it to a search icon.
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        // With requestFocus false, the view cannot take focus, including from touch.
        searchView.setFocusable(requestFocus);
        searchView.setFocusableInTouchMode(requestFocus);
        if (requestFocus) {
            searchView.requestFocus();
        }

        if (!MobileConfigManager.getInstance().getConfig().hasCustomSearchIcon()) {
            // The magnifier and the text field are platform views inside SearchView, so they are
            // found by resolving the "android:id/..." names through getIdentifier instead of
            // through the app's R class.
            final ImageView searchIcon = (ImageView) searchView.findViewById
                    (appCompatActivity.getResources().getIdentifier("android:id/search_mag_icon", null, null));
            searchIcon.setImageResource(R.drawable.ic_search_white);
            IconTinter.tint(searchIcon, MobileConfigManager.getInstance().getConfig().getIconTintColor());
        }

        // The icon is looked up again and set whatever the custom-icon flag says. A non-empty
        // configured URL is loaded with Glide, with the bundled drawable as placeholder; otherwise
        // the bundled drawable is used directly.
        final ImageView searchIcon = (ImageView) searchView.findViewById
                (appCompatActivity.getResources().getIdentifier("android:id/search_mag_icon", null, null));
        String searchIconUrl = MobileConfigManager.getInstance().getConfig().getSearchConfig().getSearchIconUrl();
        if (!TextUtils.isEmpty(searchIconUrl)) {
            Glide.with(appCompatActivity).load(searchIconUrl).apply(new RequestOptions().placeholder(R.drawable.ic_search_white).fitCenter()).into(searchIcon);
        } else {
            searchIcon.setImageResource(R.drawable.ic_search_white);
        }

        IconTinter.tint(searchIcon, MobileConfigManager.getInstance().getConfig().getIconTintColor());

        final EditText editText = (EditText) searchView.findViewById(
                appCompatActivity.getResources().getIdentifier("android:id/search_src_text", null, null));
        int searchTextColor = MobileConfigManager.getInstance().getTextColor();
        // The query text color comes from the config manager itself, not from the search config.
        editText.setTextColor(searchTextColor);

        // Hack to set cursor color
        try {
            final AutoCompleteTextView searchAutocompleteText = (AutoCompleteTextView) searchView.findViewById(
                    appCompatActivity.getResources().getIdentifier("android:id/search_src_text", null, null));
            // Writes 0 into TextView's private mCursorDrawableRes field, which the platform treats
            // as drawing the cursor in the text color set above. Any reflection failure, such as a
            // missing field or denied access, is only logged, so styling goes on.
            Field f1 = TextView.class.getDeclaredField("mCursorDrawableRes");
            f1.setAccessible(true);
            f1.set(searchAutocompleteText, 0);
        } catch (Exception ex) {
            LOG.error("Unable to set search view cursor color", ex);
        }

        if (!requestFocus) {
            // Focus is cleared last because the expanding calls above can leave focus on the
            // field.
            searchView.clearFocus();
        }

        return searchView;
    }
}
