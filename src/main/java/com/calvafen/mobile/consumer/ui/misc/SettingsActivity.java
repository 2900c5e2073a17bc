/*
 * Builds a screen of navigation rows from menu items carried in the launching intent. createIntent
 * turns the item list into a JSON array string with Gson. onCreate parses that string back into an
 * array and adds one NavigationMenuItemView per item to the settings list, keeping the list's
 * order. A back-behaviour flag travels in the same intent.
 */
package com.calvafen.mobile.consumer.ui.misc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.colehaan.android.R;
import com.google.gson.Gson;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.mobileconfig.menu.NavMenuItem;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.views.NavigationMenuItemView;

import java.util.List;

/**
 * A sub menu of the navigation drawer: its rows, each following its deep link or opening a further
 * sub menu.
 */
public class SettingsActivity extends AbstractStyledActivity {

    private static final String EXTRA_MENU_ITEMS = "EXTRA_MENU_ITEMS";
    private static final String EXTRA_RETURN_TO_MAIN_ON_BACK = "EXTRA_RETURN_TO_MAIN_ON_BACK";

    /**
     * The items travel as a single JSON string, so every NavMenuItem field must be something Gson
     * can write and read back. The items list must not be null, because size() is called on it. An
     * empty list becomes "[]" and gives a screen with no rows.
     */
    public static Intent createIntent(Activity activity, List<NavMenuItem> items, boolean returnToMainOnBack) {
        return new Intent(activity, SettingsActivity.class)
                .putExtra(EXTRA_MENU_ITEMS, new Gson().toJson(items.toArray(new NavMenuItem[items.size()])))
                .putExtra(EXTRA_RETURN_TO_MAIN_ON_BACK, returnToMainOnBack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_misc_settings);
        // When the extra is absent, the flag defaults to false.
        returnToMainOnBack = getIntent().getBooleanExtra(EXTRA_RETURN_TO_MAIN_ON_BACK, false);

        LinearLayout list = (LinearLayout) findViewById(R.id.settings_list);
        // Without the EXTRA_MENU_ITEMS extra the string is null. Gson's fromJson returns null for
        // a null string, and the check below then leaves the list empty.
        NavMenuItem[] items = new Gson().fromJson(getIntent().getStringExtra(EXTRA_MENU_ITEMS), NavMenuItem[].class);
        if (items == null) {
            return;
        }
        for (NavMenuItem item : items) {
            NavigationMenuItemView row = new NavigationMenuItemView(this);
            // Each row gets the application-wide analytics helper before it is bound to its item.
            row.setAnalyticsHelper(CalvaFenApplication.getInstance().getAnalytics());
            row.bind(item, this, null);
            list.addView(row);
        }
    }

    @Override
    protected String getScreenName() {
        // The base activity receives this fixed screen name.
        return "SETTINGS";
    }
}
