/*
 * Restyles the tab items of a BottomNavigationView from the mobile config on every layout pass. It
 * sets icon tint, label font, size, color, letter spacing, ellipsizing and caps, and whether icons
 * or selected-state label text are hidden. It reaches into the Material view tree by child index:
 * the menu view at 0, each item's icon at 0 and its label BaselineLayout at 1, which holds the
 * active then the inactive TextView. Any change to that structure breaks the casts.
 */
package com.calvafen.mobile.consumer.ui.misc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.internal.BaselineLayout;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.util.FontLoader;

public class CustomFontBottomNavigationView extends BottomNavigationView {

    private Context context;
    /**
     * Stays null until a configured font asset is found, and a null typeface with style 0 gives
     * the default font. Once loaded, it is kept even if a later config names a font that is
     * missing.
     */
    private Typeface type = null;

    /**
     * Built once per view instance, so the primary button color is read at construction and later
     * config changes to it do not reach the tint. Checked tabs take that color and all other tabs
     * take opaque gray 0xFFCCCCCC.
     */
    private ColorStateList mColorStateList = new ColorStateList(
        new int[][] {
            new int[] { android.R.attr.state_checked }, // checked
            new int[] {}
        },

        new int[] {
            MobileConfigManager.getInstance().getConfig().getPrimaryButtonColor(),
            0xFFCCCCCC
        });

    public CustomFontBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept for asset access when onLayout loads the tab font.
        this.context = context;
    }

    /**
     * This runs on every layout pass and restyles every tab each time, so changes to the config
     * take effect on the next layout. A restyle that changes nothing asks for no new layout.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Child 0 is the menu view, which holds one item view per tab.
        ViewGroup bottomNavigationMenuView = (ViewGroup) this.getChildAt(0);
        int count = bottomNavigationMenuView.getChildCount();
        final MobileConfig config = MobileConfigManager.getInstance().getConfig();
        String fontPath = config.getTabTitleFont();
        // Existence is checked against the app assets on each pass, and the typeface is reloaded
        // on every pass in which the font is found.
        if (FontLoader.fontExists(context.getAssets(), fontPath)) {
            type = FontLoader.loadTypeface(context.getAssets(), fontPath);
        }
        for (int i = 0; i < count; i++) {
            BottomNavigationItemView bottomNavigationItemView =
                (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(i);
            bottomNavigationItemView.setIconTintList(mColorStateList);
            // Show the text always when it's not hidden (setChecked ends with setSelected)
            if (bottomNavigationItemView.isSelected() == config.hidesTabText()) {
                // Example: with hidesTabText false, an unselected item (false == false) is set
                // checked, so every tab shows its label. With hidesTabText true, a selected item
                // is unchecked. Items already in the wanted state are left alone.
                bottomNavigationItemView.setChecked(!config.hidesTabText());
            }
            View activeLabel = bottomNavigationItemView.getChildAt(1);
            if (config.hidesTabIcon()) {
                ImageView icon = (ImageView) bottomNavigationItemView.getChildAt(0);
                icon.setVisibility(GONE);
                // The unqualified LayoutParams is FrameLayout.LayoutParams, inherited through
                // BottomNavigationView. Gravity is written back only when it differs, so an
                // unchanged pass does not trigger a new layout.
                LayoutParams params = (LayoutParams) activeLabel.getLayoutParams();
                if (params.gravity != Gravity.CENTER) {
                    params.gravity = Gravity.CENTER;
                    activeLabel.setLayoutParams(params);
                }
            }
            // Both labels get identical styling, so switching the selection changes no size, font
            // or color.
            BaselineLayout baselineLayout = (BaselineLayout) activeLabel;
            TextView activeText = (TextView) baselineLayout.getChildAt(0);
            TextView inActiveText = (TextView) baselineLayout.getChildAt(1);
            float fontSize = config.getTabTitleFontSize();
            activeText.setTextSize(fontSize);
            inActiveText.setTextSize(fontSize);
            activeText.setTypeface(type, 0);
            inActiveText.setTypeface(type, 0);
            inActiveText.setTextColor(config.getTabTextColor());
            activeText.setTextColor(config.getTabTextColor());
            activeText.setEllipsize(TextUtils.TruncateAt.END);
            inActiveText.setEllipsize(TextUtils.TruncateAt.END);
            ViewUtils.applyLetterSpacing(inActiveText, config.getTabTitleLetterSpacing());
            ViewUtils.applyLetterSpacing(activeText, config.getTabTitleLetterSpacing());
            // All-caps is the labels' only transformation. Setting it again asks for a new layout,
            // so it is set (on or off) only when it changes.
            boolean upper = config.isTabTextUppercase();
            // A non-null transformation method on the active label is read as all-caps being on.
            // For example, with uppercase true and no method set, both labels get
            // setAllCaps(true), and the next pass finds them equal and skips the call.
            if (upper != (activeText.getTransformationMethod() != null)) {
                inActiveText.setAllCaps(upper);
                activeText.setAllCaps(upper);
            }
        }
    }
}
