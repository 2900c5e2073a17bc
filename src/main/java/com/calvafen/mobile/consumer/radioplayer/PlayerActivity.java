/*
 * Shows a bare View as its content; the screen name and every static helper return an empty
 * string, and clearPlayback does nothing.
 */
package com.calvafen.mobile.consumer.radioplayer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;

public class PlayerActivity extends AbstractStyledActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The View is created in code with no layout, so the screen stays blank.
        View v = new View(this);
        setContentView(v);
    }

    @Override
    protected String getScreenName() {
        return "";
    }

    public static String getPlayerTag(Context c) {
        return "";
    }

    public static String getClientId() {
        return "";
    }

    public static String setupToolbar() {
        return "";
    }

    public static void clearPlayback() {}

}
