package com.calvafen.mobile.consumer.mobileconfig;

import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.calvafen.mobile.consumer.util.FontLoader;

/**
 * Gives a view tree the look the mobile config asks for, read from the current config each time:
 * buttons take the primary button colours, the button font and the upper-case setting; other text
 * takes the config font; a toolbar takes the action bar colours when the config sets them. Fonts
 * are used only when the app bundles them. Every method name the screens use runs the same
 * styling; decorateChildren styles the children of a group but not the group itself.
 */
public class ViewStyler {
    private final MobileConfigManager configManager;

    ViewStyler(MobileConfigManager configManager) {
        this.configManager = configManager;
    }

    public void apply(View view) {
        style(view);
    }

    public void applyTheme(View view) {
        style(view);
    }

    public void applyStyle(View view) {
        style(view);
    }

    public void applyStyles(View view) {
        style(view);
    }

    public void applyTo(View view) {
        style(view);
    }

    public void decorate(View view) {
        style(view);
    }

    public void decorateChildren(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                style(group.getChildAt(i));
            }
        }
    }

    public void style(View view) {
        if (view == null) {
            return;
        }
        MobileConfig config = configManager.getConfig();
        if (config == null) {
            return;
        }
        styleTree(view, config, view.getContext().getAssets());
    }

    private void styleTree(View view, MobileConfig config, AssetManager assets) {
        if (view instanceof Toolbar) {
            styleToolbar((Toolbar) view, config);
        } else if (view instanceof Button && !(view instanceof CompoundButton)) {
            styleButton((Button) view, config, assets);
        } else if (view instanceof TextView) {
            applyFont((TextView) view, config.getFont(), assets);
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                styleTree(group.getChildAt(i), config, assets);
            }
        }
    }

    /**
     * Only colours the config names are applied: the fallback of an unset action bar colour is
     * black on black.
     */
    private void styleToolbar(Toolbar toolbar, MobileConfig config) {
        if (config.getConfigJson().has("ActionBarColor")) {
            toolbar.setBackgroundColor(config.getActionBarColor());
        }
        if (config.getConfigJson().has("ActionBarTextColor")) {
            toolbar.setTitleTextColor(config.getActionBarTextColor());
            toolbar.setSubtitleTextColor(config.getActionBarTextColor());
        }
    }

    private void styleButton(Button button, MobileConfig config, AssetManager assets) {
        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(config.getPrimaryButtonColor()));
        button.setTextColor(config.getPrimaryButtonTextColor());
        button.setAllCaps(config.isButtonTextUppercase());
        applyFont(button, config.getButtonFont(), assets);
    }

    /**
     * Keeps the view's bold or italic style.
     */
    private void applyFont(TextView view, String fontName, AssetManager assets) {
        if (fontName == null || fontName.isEmpty() || !FontLoader.exists(assets, fontName)) {
            return;
        }
        Typeface current = view.getTypeface();
        int style = current != null ? current.getStyle() : Typeface.NORMAL;
        view.setTypeface(FontLoader.load(assets, fontName), style);
    }
}
