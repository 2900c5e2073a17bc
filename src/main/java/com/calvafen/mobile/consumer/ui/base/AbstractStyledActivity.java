/*
 * Base activity that styles each screen from the mobile config: onCreate installs a font factory,
 * runs startup login checks for certain screens and picks a theme, and every setContentView
 * rebuilds toolbar, action bar and status bar color. Subclasses steer the options menu through the
 * hasMenu and isProductDetail fields and the share and title hooks, which onCreateOptionsMenu
 * reads to choose a menu resource and to show or hide share, store locator, profile, cart and
 * search items. Once the menu is prepared the cart item is kept, so showAddToBagTooltip can place
 * a tooltip below the toolbar near it that removes itself after five seconds.
 */
package com.calvafen.mobile.consumer.ui.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.cart.CartBadge;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.profile.ProfileIconLoader;
import com.calvafen.mobile.consumer.ui.checkout.CartActivity;
import com.calvafen.mobile.consumer.ui.checkout.OrderConfirmationActivity;
import com.calvafen.mobile.consumer.ui.checkout.PlaceOrderActivity;
import com.calvafen.mobile.consumer.ui.login.LoginActivity;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.mobile.consumer.ui.search.ProductInstantSearchActivity;
import com.calvafen.mobile.consumer.ui.store.StoresActivity;
import com.calvafen.mobile.consumer.util.FontLoader;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.util.ThemeFontFactory;
import com.calvafen.mobile.consumer.util.TrackingEvent;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.util.analytics.event.EventAction;
import com.calvafen.mobile.consumer.v2.startup.AppStartupHelper;

public abstract class AbstractStyledActivity extends AbstractLoggingActivity {

    /**
     * Set once a tooltip is positioned; while it is non-null and the tooltip view is still
     * attached, a new call only restarts the five-second timer instead of adding a second tooltip.
     * After removal the task stays set, but the view lookup fails, so the next call inflates a
     * fresh tooltip.
     */
    private Runnable addToBagDismissTask;
    /**
     * Captured in onPrepareOptionsMenu; stays null until the menu is prepared or when the menu has
     * no cart item, and then showAddToBagTooltip does nothing.
     */
    private MenuItem cartMenuItem;
    /**
     * Only one tooltip view is tracked; removeAddToBagView detaches whichever view this field
     * holds when the timer fires.
     */
    private View addToBagView;
    /**
     * Together with hasMenu, selects the product_detail menu in onCreateOptionsMenu; with hasMenu
     * false no menu resource is inflated at all.
     */
    protected boolean isProductDetail;
    protected boolean hasMenu;
    /**
     * Read only by returnToMain, which the action bar logo click reaches; false makes a logo tap
     * do nothing.
     */
    protected boolean returnToMainOnBack = true;

    /**
     * The share item shows only when this returns true and both getShareSubject and getShareText
     * are non-empty, so the defaults keep it hidden.
     */
    protected boolean shouldShowShare() {
        return false;
    }

    protected boolean useDarkTheme() {
        return false;
    }

    protected String getShareSubject() {
        return "";
    }

    protected String getShareText() {
        return "";
    }

    protected String getShareChooserTitle() {
        return "";
    }

    /**
     * Used as the title only when the config does not show the logo on every screen.
     */
    protected String getActionBarTitle() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only used when the configured font file exists in assets; otherwise the default
        // typefaces stay. Set before super.onCreate, where AppCompat would install its own factory
        // (an inflater takes one factory only); ThemeFontFactory still creates the views through
        // AppCompat's delegate.
        if (FontLoader.exists(getAssets(), MobileConfigManager.getInstance().getConfig().getFont())) {
            ThemeFontFactory themeFontFactory =
                    new ThemeFontFactory(FontLoader.load(getAssets(), MobileConfigManager.getInstance().getConfig().getFont()), this);
            LayoutInflater.from(this).setFactory(themeFontFactory);
        }
        super.onCreate(savedInstanceState);

        // Startup checks depend on the concrete screen: main, cart or order placement, and order
        // confirmation each prepare their own state and launch login when the helper says so;
        // other activities skip this.
        AppStartupHelper startupHelper = CalvaFenApplication.getInstance().getStartupHelper();
        if (this instanceof MainActivity) {
            startupHelper.prepareMain();
            if (startupHelper.shouldLoginForMain()) {
                startupHelper.launchLoginIfNeeded(this);
            }
        } else if (this instanceof CartActivity || this instanceof PlaceOrderActivity) {
            startupHelper.prepareCheckout();
            if (startupHelper.shouldLoginForCheckout()) {
                startupHelper.launchLoginIfNeeded(this);
            }
        } else if (this instanceof OrderConfirmationActivity) {
            startupHelper.prepareOrderConfirmation();
            if (startupHelper.shouldLoginForOrderConfirmation()) {
                startupHelper.launchLoginIfNeeded(this);
            }
        }

        // Both calls come after super.onCreate; for MainActivity and LoginActivity the second
        // setTheme overrides the first.
        if (!useDarkTheme()) {
            setTheme(R.style.LightTheme);
        }
        if (this instanceof MainActivity || this instanceof LoginActivity) {
            setTheme(R.style.NoActionBarTheme);
        }

    }

    /**
     * Called on each setContentView through setupToolbar and also from fragments that own the
     * action bar, so it reinstalls the custom view and tracks the activity on every call.
     */
    public void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.action_bar_logo160);
            // With the logo on all screens, the custom title view is hidden and the logo shown,
            // optionally loaded from the configured URL with the bundled logo as placeholder and
            // error image, and a logo tap goes to returnToMain; otherwise the text title path in
            // setActionBarTitle is used.
            if (getConfig().showsLogoInAllScreens()) {
                ImageView logo = (ImageView)actionBar.getCustomView().findViewById(R.id.action_bar_logo);
                actionBar.getCustomView().findViewById(com.stripe.android.R.id.action_bar_title).setVisibility(View.GONE);
                logo.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(getConfig().getHomeScreenLogoUrl())) {
                    Glide.with(this).load(getConfig().getHomeScreenLogoUrl())
                            .apply(new RequestOptions()
                                    .error(R.drawable.logo)
                                    .placeholder(R.drawable.logo)
                                    .fitCenter()
                            )
                            .into(logo);
                }

                actionBar.setDisplayShowTitleEnabled(true);
                getSupportActionBar().setTitle(null);
                logo.setOnClickListener(this::onLogoClick);
            } else {
                setActionBarTitle(getActionBarTitle());
            }

            // The standard title is cleared so it does not show next to the custom title view or
            // logo.
            actionBar.setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(null);
        }

        TrackingEvent.trackActivity(this);
    }

    private void onLogoClick(View view) {
        returnToMain();
    }

    /**
     * Returns early on logo screens, so titles from subclasses and fragments are dropped there.
     * When the custom title view exists and is visible it gets the text, the config tab color,
     * uniform auto-size between 15 and 20 in steps of 1, and the action bar font in bold with
     * letter spacing if that font file is in assets; otherwise the standard action bar title is
     * set.
     */
    public void setActionBarTitle(String title) {
        if (getConfig().showsLogoInAllScreens()) {
            return;
        }
        TextView titleView = null;
        if (getSupportActionBar() != null && getSupportActionBar().getCustomView() != null) {
            titleView = (TextView) getSupportActionBar().getCustomView().findViewById(com.stripe.android.R.id.action_bar_title);
        }
        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
            getSupportActionBar().setTitle(null);
            titleView.setText(title);
            titleView.setTextColor(getConfig().getTabTextColor());
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleView, 15, 20, 1, 2);
            if (getConfig().getActionbarFont() != null &&
                    FontLoader.exists(getAssets(), getConfig().getActionbarFont())) {
                titleView.setTypeface(FontLoader.load(getAssets(),
                        getConfig().getActionbarFont()), Typeface.BOLD);
                ViewUtils.applyLetterSpacing(titleView, getConfig().getLetterSpacing());
            }
        } else {
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(title);
        }
    }

    /**
     * A title set once the screen is up (getToolbarTitle, a fragment's) goes where
     * getActionBarTitle's goes, as the custom title view covers the standard one.
     */
    @Override
    public void setScreenTitle(String title) {
        super.setScreenTitle(title);
        setActionBarTitle(title);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupToolbar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupToolbar();
    }

    /**
     * Runs after every setContentView, so screen tracking, toolbar and status bar follow the
     * latest layout. A view with id toolbar in the layout becomes the support action bar before
     * setupActionBar, which then configures it.
     */
    private void setupToolbar() {
        MobileConfigManager.getInstance().getScreenTracker().setCurrentScreen(getScreenName());
        Toolbar bar = (Toolbar) findViewById(R.id.toolbar);
        if(bar != null)
            setSupportActionBar(bar);

        setupActionBar();

        Window window = getWindow();
        // Setting the status bar color needs translucent status cleared and system bar background
        // drawing enabled; this is skipped below Lollipop and when there is no action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getSupportActionBar() != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getConfig().getStatusbarColor().toAndroidColor());
        }
    }

    public MobileConfig getConfig() {
        return MobileConfigManager.getInstance().getConfig();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The main menu is used only on MainActivity or when the top menu bar flag is on; product
        // detail screens get their own menu regardless of that flag.
        boolean hasTopMenuBar = this instanceof MainActivity || FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.HAS_TOP_MENU_BAR_IN_LAYOUT);
        MenuItem shareMenuItem = null;
        if (hasMenu && isProductDetail) {
            getMenuInflater().inflate(R.menu.product_detail, menu);
            shareMenuItem = menu.findItem(R.id.action_share);

        } else if (hasMenu && hasTopMenuBar) {
            getMenuInflater().inflate(R.menu.main, menu);
            MenuItem storeLocatorItem = menu.findItem(R.id.action_store_locator);
            shareMenuItem = menu.findItem(R.id.action_share);
            // Store locator is hidden when the config lacks it or the application has it disabled;
            // otherwise its intent carries a store id when the needsStoreIdForSearch resource says
            // so.
            if (!MobileConfigManager.getInstance().getConfig().hasStoreLocator() || CalvaFenApplication.getInstance().storeLocatorDisabled) {
                storeLocatorItem.setVisible(false);
            } else if (getResources().getBoolean(R.bool.needsStoreIdForSearch)) {
                storeLocatorItem.setIntent(StoresActivity.newIntentWithStoreId(this));
            } else {
                storeLocatorItem.setIntent(StoresActivity.newIntent(this));
            }

            MenuItem profileMenuItem = menu.findItem(R.id.action_profile);
            if (this instanceof MainActivity) {
                // The profile icon appears only on MainActivity, and only when the config has no
                // nav menu items and a non-empty menu icon URL.
                if (getConfig().hasNavMenuItems() || getConfig().getMenuIconUrl().isEmpty()) {
                    profileMenuItem.setVisible(false);
                } else {
                    profileMenuItem.setVisible(true);
                    ProfileIconLoader.loadIcon(this, profileMenuItem);
                }
            } else {
                // we only want to show the profile link on the main activity
                profileMenuItem.setVisible(false);
            }
        }

        // Same condition as the two inflating branches above, so shareMenuItem has been assigned
        // whenever this block runs.
        if (isProductDetail && hasMenu || (hasMenu && hasTopMenuBar)) {
            if (!TextUtils.isEmpty(getShareSubject()) && !TextUtils.isEmpty(getShareText()) && shouldShowShare()) {
                shareMenuItem.setIntent(createShareIntent(getShareText(), getShareSubject(), getShareChooserTitle()));
            } else {
                shareMenuItem.setVisible(false);
            }

            // cart
            MenuItem cartMenuItem = menu.findItem(R.id.action_cart);
            CartBadge.updateBadge(this, cartMenuItem);

            //search
            setupSearchMenuItem(menu);
            // Icons are tinted by position 0, 1 and 2, not by id, so reordering items in either
            // menu resource changes which icons get the tint; mutate keeps the filter from
            // reaching other users of the same drawable.
            int tintColor = MobileConfigManager.getInstance().getConfig().getIosTintColor();
            Drawable shareIcon = menu.getItem(0).getIcon();
            shareIcon.mutate();
            shareIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);

            Drawable storeLocatorIcon = menu.getItem(1).getIcon();
            storeLocatorIcon.mutate();
            storeLocatorIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);

            Drawable cartIcon = menu.getItem(2).getIcon();
            cartIcon.mutate();
            cartIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);

        }

        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Wraps a plain text ACTION_SEND intent in a chooser titled chooserTitle, so the user picks
     * the target app; onCreateOptionsMenu sets it as the share item's intent.
     */
    public Intent createShareIntent(String body, String subject, String chooserTitle) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.setType("text/plain");
        return Intent.createChooser(sendIntent, chooserTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bag may have changed on another screen: the badge follows when the menu is prepared.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each invalidateOptionsMenu, so the stored cart item and its badge are
        // refreshed on every resume.
        cartMenuItem = menu.findItem(R.id.action_cart);
        if (cartMenuItem != null) {
            CartBadge.updateBadge(this, cartMenuItem);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns false before looking at the item, so no item, home included, is handled here.
        if (isMenuDisabled()) {
            return false;
        }
        int id = item.getItemId();
        switch (id) {
            // The home item closes this screen rather than navigating to main.
            case android.R.id.home:
                finish();
                return true;
            // Share and store locator only log an analytics event here and then go on to the
            // superclass like any other item.
            case R.id.action_share:
                CalvaFenApplication.getInstance().getAnalytics().trackEvent(new AnalyticsEvent("HOME", EventCategory.NAVIGATION, EventAction.SOCIAL_SHARES, "", 0));
                break;
            case R.id.action_store_locator:
                CalvaFenApplication.getInstance().getAnalytics().trackEvent(new AnalyticsEvent("HOME", EventCategory.NAVIGATION, EventAction.STORE_LOCATOR, "", 0));
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showAddToBagTooltip() {
        // The tooltip needs both a prepared cart item and the hasAddToBagPointedToCart resource
        // flag.
        if (cartMenuItem == null || !getResources().getBoolean(R.bool.hasAddToBagPointedToCart)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        if (addToBagDismissTask != null &&
                viewGroup.findViewById(R.id.add_to_bag_tv) != null) {
            // Tooltip already shown, postpone its removal
            viewGroup.removeCallbacks(addToBagDismissTask);
            viewGroup.postDelayed(addToBagDismissTask, 5000);
            return;
        }

        // Screen width is read now, before posting, and passed to the positioning step.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int wWidth = displayMetrics.widthPixels;
        final View cart = cartMenuItem.getActionView();

        addToBagView = getLayoutInflater().inflate(R.layout.view_add_to_bag, null);
        viewGroup.addView(addToBagView);
        addToBagView.setVisibility(View.INVISIBLE);

        // inflate so that we know width, then position the view after getting that
        viewGroup.post(() -> positionAddToBagView(wWidth, cart, viewGroup));
    }

    private void positionAddToBagView(int wWidth, View cart, ViewGroup viewGroup) {
        View tool = addToBagView.findViewById(R.id.add_to_bag_tv);
        float txtWidth = tool.getMeasuredWidth();

        // x = screen width − half the cart view width − text width + 5dp; e.g. width 1080 px, cart
        // 144 px, text 300 px and 5dp = 15 px gives 1080 − 72 − 300 + 15 = 723.
        addToBagView.setX(wWidth - cart.getWidth() / 2 - txtWidth + KeyboardUtils.dipToPx(getResources(), 5));
        // y is set only when a toolbar exists: the visible frame's top gives the status bar
        // height, and the toolbar height is added so the tooltip sits just below the bar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int statusBarHeight = r.top;
            addToBagView.setY(statusBarHeight + toolbar.getHeight());
        }
        addToBagView.setVisibility(View.VISIBLE);
        // The dismiss task is created only here, after the tooltip is visible, and removes it
        // after 5000 ms unless showAddToBagTooltip postpones it again.
        addToBagDismissTask = () -> removeAddToBagView(viewGroup);
        viewGroup.postDelayed(addToBagDismissTask, 5000);
    }

    private void removeAddToBagView(ViewGroup viewGroup) {
        if (addToBagView != null) {
            viewGroup.removeView(addToBagView);
        }
    }

    protected void loadMenuIcon(MenuItem menuItem, final String url, boolean isHome) {
        // The placeholder depends on isHome: the home icon when true, the search icon otherwise.
        Glide.with(this).asBitmap().load(url).apply(new RequestOptions()
                .placeholder(isHome ? R.drawable.ic_home_white : R.drawable.ic_search_light))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        int width = KeyboardUtils.dipToPx(getResources(), 48);
                        // With isHome true the bitmap is scaled by whole-number factors from
                        // integer division of 48dp by each side, e.g. 144 px over a 64 px bitmap
                        // gives 2 and a 128 px icon, while a bitmap larger than 48dp gives 0 and
                        // is used unscaled; with isHome false it is never scaled.
                        if (isHome && width / resource.getWidth() != 0 && width / resource.getHeight() != 0) {
                            Matrix matrix = new Matrix();
                            matrix.postScale(width / resource.getWidth(), width / resource.getHeight());
                            resource = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, true);
                            menuItem.setIcon(new BitmapDrawable(getResources(), resource));
                        } else {
                            menuItem.setIcon(new BitmapDrawable(getResources(), resource));
                        }

                    }
                });
    }

    protected void setupSearchMenuItem(Menu menu) {
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);

        // The configured search icon URL is loaded with isHome true, so it takes the home
        // placeholder and the scaling path.
        if (getConfig().getSearchLayout() != null && !TextUtils.isEmpty(getConfig().getSearchLayout().getSearchIconUrl())) {
            loadMenuIcon(searchMenuItem, MobileConfigManager.getInstance().getConfig().getSearchLayout().getSearchIconUrl(), true);
        }
        // Tints the icon the item holds right now; loadMenuIcon works asynchronously and later
        // sets a new drawable.
        Drawable searchIcon = searchMenuItem.getIcon();
        searchIcon.mutate();
        searchIcon.setColorFilter(MobileConfigManager.getInstance().getConfig().getIosTintColor(), PorterDuff.Mode.SRC_IN);

        // The search item opens instant product search whether or not a custom icon was
        // configured.
        Intent searchIntent = new Intent(this, ProductInstantSearchActivity.class);
        searchMenuItem.setIntent(searchIntent);
    }

    /**
     * Starts a new MainActivity without finishing this screen.
     */
    private void returnToMain() {
        if (returnToMainOnBack) {
            startActivity(MainActivity.newIntent(this, 0));
        }
    }

}
