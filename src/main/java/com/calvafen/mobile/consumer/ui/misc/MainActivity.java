/*
 * Builds the home screen from the MobileConfig in one pass during onCreate: the landing area, the
 * home layout cells, the navigation drawer and the bottom tabs, then opens the tab named in the
 * intent. Those setup steps decide state that later calls read. setupDrawer sets drawerGravity,
 * which the drawer open, close and back-press code use, and setupBottomNavigation decides the menu
 * and visibility that openTab checks. Tabs other than home start other screens, onNewIntent
 * repeats the tab step for an intent handed to the running instance, and back first leaves
 * full-screen video, then closes an open drawer.
 */
package com.calvafen.mobile.consumer.ui.misc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.colehaan.android.R;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.helpers.LayoutViewBuilder;
import com.calvafen.mobile.consumer.helpers.PresetsConfig;
import com.calvafen.mobile.consumer.mobileconfig.LayoutCell;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.mobileconfig.menu.NavMenuItem;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.ui.search.ProductInstantSearchActivity;
import com.calvafen.mobile.consumer.ui.store.StoresActivity;
import com.calvafen.mobile.consumer.ui.wishlist.ProductWishlistActivity;
import com.calvafen.mobile.consumer.util.FullscreenVideoHelper;
import com.calvafen.mobile.consumer.views.NavigationMenuItemView;

/**
 * The home screen: a landing page styled from the mobile config with the config's home layout
 * ("MobileConfigLayout") below it, the config's navigation menu in a drawer, and bottom tabs for home, search, stores and the wishlist when the config asks for them.
 */
public class MainActivity extends AbstractStyledActivity {
    /**
     * Tab to open on; LoginHelper and WishlistFragment write this key by hand.
     */
    static final String EXTRA_TAB = "TabNumber";

    private DrawerLayout drawerLayout;
    private LinearLayout drawerMenu;
    private CustomFontBottomNavigationView bottomNavigation;
    /**
     * Side the drawer sits on; START until setupDrawer reads the config, and every open, close and
     * isDrawerOpen call passes it.
     */
    private int drawerGravity = Gravity.START;
    /**
     * Created in setupHomeLayout and handed to the layout builder; onBackPressed asks it first so
     * a full-screen video closes before the drawer or the screen.
     */
    private FullscreenVideoHelper fullscreenVideoHelper;

    /**
     * The tab number is a position among the bottom tabs as openTab reads it, not a menu id.
     */
    public static Intent newIntent(Context context, int tab) {
        return new Intent(context, MainActivity.class).putExtra(EXTRA_TAB, tab);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasMenu = true;
        setContentView(R.layout.activity_main);

        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        drawerMenu = (LinearLayout) findViewById(R.id.main_drawer_menu);
        bottomNavigation = (CustomFontBottomNavigationView) findViewById(R.id.main_bottom_navigation);

        MobileConfig config = getConfig();
        setupLanding(config);
        setupHomeLayout(config);
        setupDrawer(config);
        // Must run before openTab below, which reads the bottom navigation's visibility and menu.
        setupBottomNavigation(config);

        // A recreated screen (after a rotation, say) opened its tab when it was first created.
        if (savedInstanceState == null) {
            openTab(getIntent().getIntExtra(EXTRA_TAB, 0));
        }
    }

    /**
     * Main is started with CLEAR_TOP from other screens, which hands the intent to the running
     * instance.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one the
        // activity was created with.
        setIntent(intent);
        openTab(intent.getIntExtra(EXTRA_TAB, 0));
    }

    private void setupLanding(MobileConfig config) {
        View landing = findViewById(R.id.main_landing);
        landing.setBackgroundColor(config.getLayoutBackgroundColor());
        // Full bleed drops the landing's padding so its content reaches the edges.
        if (config.isMainFullBleed()) {
            landing.setPadding(0, 0, 0, 0);
        }

        ImageView logo = (ImageView) findViewById(R.id.main_logo);
        if (!TextUtils.isEmpty(config.getHomeScreenLogoUrl())) {
            // The bundled logo shows while loading and replaces a failed load; with no URL the
            // layout's own image remains.
            Glide.with(this).load(config.getHomeScreenLogoUrl())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.logo)
                            .error(R.drawable.logo)
                            .fitCenter())
                    .into(logo);
        }

        findViewById(R.id.main_shop_button).setOnClickListener(view -> openSearch());
        View storesButton = findViewById(R.id.main_stores_button);
        // The button shows only when the config has a store locator and the application has not
        // disabled it.
        if (hasStores(config)) {
            storesButton.setOnClickListener(view -> openStores());
        } else {
            storesButton.setVisibility(View.GONE);
        }

        MobileConfigManager.getInstance().getStyler().style(landing);
    }

    /**
     * The home layout's cells in their order; a video cell can play full screen over the screen.
     */
    private void setupHomeLayout(MobileConfig config) {
        LinearLayout home = (LinearLayout) findViewById(R.id.main_home_layout);
        // Kept in a field so onBackPressed can ask it to leave full-screen playback.
        fullscreenVideoHelper = new FullscreenVideoHelper(this);
        LayoutViewBuilder builder = new LayoutViewBuilder(this, Optional.of(fullscreenVideoHelper),
                CalvaFenApplication.getInstance().getAnalytics(), null, new PresetsConfig(config, null), true);
        for (LayoutCell cell : config.getMobileConfigLayout()) {
            // Cells without details are skipped, so a layout of five cells with one empty builds
            // four views.
            if (cell.getCellDetails() != null) {
                builder.addCell(home, cell.getCellDetails(), null);
            }
        }
    }

    /**
     * The drawer lists the config's navigation menu; without menu items there is no drawer.
     */
    private void setupDrawer(MobileConfig config) {
        if (!config.hasNavMenuItems()) {
            // Locking it closed stops edge swipes from opening an empty drawer.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerMenu.setVisibility(View.GONE);
            return;
        }

        drawerGravity = config.isMenuRight() ? Gravity.END : Gravity.START;
        View drawerPanel = findViewById(R.id.main_drawer);
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) drawerPanel.getLayoutParams();
        // The panel's layout gravity matches drawerGravity because DrawerLayout finds the drawer
        // to open or close by that gravity.
        params.gravity = drawerGravity;
        drawerPanel.setLayoutParams(params);

        int textColor = config.getMenuFontColor();
        int background = config.getMenuBackgroundColor();
        // Both colours default to black; the text must stay readable.
        if (background == textColor) {
            // Only the background is changed; the text keeps the configured colour.
            background = Color.WHITE;
        }
        drawerPanel.setBackgroundColor(background);

        for (NavMenuItem item : config.getHamburgerMenuItems()) {
            NavigationMenuItemView row = new NavigationMenuItemView(this);
            row.setAnalyticsHelper(CalvaFenApplication.getInstance().getAnalytics());
            row.setTextStyle(config.getMenuTextStyles());
            // Each row gets closeDrawer as its callback, so choosing an item closes the drawer
            // from whichever side it sits on.
            row.bind(item, this, this::closeDrawer);
            row.applyTheme(false, textColor);
            drawerMenu.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up button shows a menu icon, and onOptionsItemSelected turns its taps into
            // opening or closing the drawer.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white);
        }
    }

    private void setupBottomNavigation(MobileConfig config) {
        if (!config.hasBottomNavigation()) {
            bottomNavigation.setVisibility(View.GONE);
            return;
        }
        Menu tabs = bottomNavigation.getMenu();
        // The order values keep positions as home, search, stores, wishlist; leaving out stores
        // moves the wishlist to position 2.
        tabs.add(Menu.NONE, R.id.tab_home, 0, R.string.main_tab_home).setIcon(R.drawable.ic_home_white);
        tabs.add(Menu.NONE, R.id.tab_search, 1, R.string.main_tab_search).setIcon(R.drawable.ic_search_light);
        if (hasStores(config)) {
            tabs.add(Menu.NONE, R.id.tab_stores, 2, R.string.main_tab_stores).setIcon(R.drawable.ic_store_locator);
        }
        if (config.hasWishlistTab()) {
            tabs.add(Menu.NONE, R.id.tab_wishlist, 3, R.string.main_tab_wishlist).setIcon(R.drawable.ic_heart_outline);
        }
        bottomNavigation.setBackgroundColor(config.getTabColor());
        bottomNavigation.setOnItemSelectedListener(this::onTabSelected);
    }

    /**
     * Home is shown here; the other tabs open their screens and leave home selected.
     */
    private boolean onTabSelected(MenuItem tab) {
        int id = tab.getItemId();
        // Returning false tells the navigation view not to select the tapped tab; only home
        // returns true.
        if (id == R.id.tab_search) {
            openSearch();
            return false;
        } else if (id == R.id.tab_stores) {
            openStores();
            return false;
        } else if (id == R.id.tab_wishlist) {
            startActivity(ProductWishlistActivity.createIntent(this));
            return false;
        }
        return true;
    }

    /**
     * Tab numbers count the bottom tabs from 0 (home); a number without a tab shows home.
     */
    private void openTab(int tabNumber) {
        // Without bottom tabs the requested tab is ignored and nothing opens.
        if (bottomNavigation.getVisibility() != View.VISIBLE) {
            return;
        }
        Menu tabs = bottomNavigation.getMenu();
        // With stores hidden and the wishlist shown the tabs are home, search, wishlist, so 2
        // opens the wishlist and 3 is out of range; 0 and negative numbers open nothing.
        if (tabNumber > 0 && tabNumber < tabs.size()) {
            onTabSelected(tabs.getItem(tabNumber));
        }
        // Home is selected again after any tab opens its screen, so returning to this activity
        // shows home highlighted.
        bottomNavigation.setSelectedItemId(R.id.tab_home);
    }

    private boolean hasStores(MobileConfig config) {
        // The application's storeLocatorDisabled flag switches stores off even when the config
        // enables them; both the landing button and the tab use this check.
        return config.hasStoreLocator() && !CalvaFenApplication.getInstance().storeLocatorDisabled;
    }

    private void openSearch() {
        startActivity(new Intent(this, ProductInstantSearchActivity.class));
    }

    private void openStores() {
        // A resource flag picks between the intent that carries a store id and the plain one.
        if (getResources().getBoolean(R.bool.needsStoreIdForSearch)) {
            startActivity(StoresActivity.newIntentWithStoreId(this));
        } else {
            startActivity(StoresActivity.newIntent(this));
        }
    }

    private void closeDrawer() {
        drawerLayout.closeDrawer(drawerGravity);
    }

    /**
     * With a navigation menu the toolbar's home button opens the drawer instead of closing the
     * screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The config is checked again here, so without menu items the home button falls through to
        // the default handling.
        if (item.getItemId() == android.R.id.home && getConfig().hasNavMenuItems()) {
            if (drawerLayout.isDrawerOpen(drawerGravity)) {
                closeDrawer();
            } else {
                drawerLayout.openDrawer(drawerGravity);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Full-screen video consumes back first, then an open drawer, and only then does the
        // screen close.
        if (fullscreenVideoHelper != null && fullscreenVideoHelper.handleBackPress()) {
            return;
        }
        if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerGravity)) {
            closeDrawer();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected String getScreenName() {
        return "HOME";
    }
}
