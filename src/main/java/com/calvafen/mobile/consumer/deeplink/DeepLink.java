package com.calvafen.mobile.consumer.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.intents.ConversationIntentBuilder;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.ui.account.OrderHistoryActivity;
import com.calvafen.mobile.consumer.ui.collections.collectionsOverview.CollectionOverviewActivity;
import com.calvafen.mobile.consumer.ui.login.LoginActivity;
import com.calvafen.mobile.consumer.ui.misc.AdsLoyaltyActivity;
import com.calvafen.mobile.consumer.ui.misc.LoyaltyActivity;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.mobile.consumer.ui.product.MyClosetActivity;
import com.calvafen.mobile.consumer.ui.messageInbox.MessageInboxActivity;
import com.calvafen.mobile.consumer.ui.misc.WebViewActivity;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.calvafen.mobile.consumer.ui.promotion.PromotionDetailActivity;
import com.calvafen.mobile.consumer.ui.search.CategoryBrowseActivity;
import com.calvafen.mobile.consumer.ui.search.ProductInstantSearchActivity;
import com.calvafen.mobile.consumer.ui.store.StoresActivity;
import com.calvafen.mobile.consumer.v2.messageCenter.MessageCenterActivity;

import java.util.Locale;

/**
 * A place in the app named by a URI, and the intent that opens it.
 *
 * <p>App links have the form {@code calvafen://<destination>[/path][?params]}; the destination
 * (the URI's host) picks the screen:
 * <ul>
 * <li>{@code home}: the main screen, on the tab given by {@code tab} (default 0);</li>
 * <li>{@code search}: product search for {@code productQuery};</li>
 * <li>{@code stores}: the store locator;</li>
 * <li>{@code web}: the page given by {@code url}, in the app's web view; plain http(s) links open
 * the same way;</li>
 * <li>{@code product}: the product page of {@code productId};</li>
 * <li>{@code promotion}: the promotion given by {@code id}, fetched by its id; {@code save=true}
 * also saves it for later;</li>
 * <li>{@code inbox}: the message inbox;</li>
 * <li>{@code messages}: the stylist chat, on the conversation {@code id} when given;</li>
 * <li>{@code account}: sign-in, coming back to the screen that asked, when nobody is signed in;
 * the main screen otherwise;</li>
 * <li>{@code loyalty}: the loyalty screen, narrowed to the area the path names
 * ({@code loyalty/rewardHistory}: the reward history);</li>
 * <li>{@code closet}: the products the customer bought; {@code review=true} picks one to review;</li>
 * <li>{@code adsloyalty}: the partner ads plug-in's screen;</li>
 * <li>{@code categories}: the top of the category tree; {@code category}: the sub-categories of
 * the category given by {@code id};</li>
 * <li>{@code collections}: the overview of the customer's collections;</li>
 * <li>{@code orders}: the signed-in customer's order history; sign-in first when nobody is;</li>
 * <li>{@code logout}, {@code collection}, {@code sizeguide}: the subclasses of the same name.</li>
 * </ul>
 * A destination the app has no screen for opens the main screen.
 */
public class DeepLink {
    public static final String SCHEME = "calvafen";

    static final String HOME = "home";
    static final String SEARCH = "search";
    static final String STORES = "stores";
    static final String WEB = "web";
    static final String ACCOUNT = "account";
    static final String LOGOUT = "logout";
    static final String COLLECTION = "collection";
    static final String SIZE_GUIDE = "sizeguide";
    static final String LOYALTY = "loyalty";
    static final String CLOSET = "closet";
    static final String ADS_LOYALTY = "adsloyalty";
    static final String CATEGORIES = "categories";
    static final String CATEGORY = "category";
    static final String COLLECTIONS = "collections";
    static final String ORDERS = "orders";
    static final String PRODUCT = "product";
    static final String PROMOTION = "promotion";
    static final String INBOX = "inbox";
    static final String MESSAGES = "messages";

    protected final Uri uri;

    protected DeepLink(Uri uri) {
        this.uri = uri;
    }

    public static DeepLink fromUri(Uri uri) {
        return parse(uri);
    }

    public static DeepLink parse(Uri uri) {
        if (uri == null) {
            return new DeepLink(Uri.parse(SCHEME + "://" + HOME));
        }
        switch (destinationOf(uri)) {
            case LOGOUT:
                return new LogoutDeepLink(uri);
            case COLLECTION:
                return new CollectionLink(uri);
            case SIZE_GUIDE:
                return new SizeGuideDestination(uri);
            default:
                return new DeepLink(uri);
        }
    }

    /**
     * A link from a path inside the app, "loyalty/rewardHistory" say, which becomes
     * calvafen://loyalty/rewardHistory.
     */
    public static DeepLink fromPath(String path) {
        return parse(Uri.parse(SCHEME + "://" + path));
    }

    public static DeepLink build(String path) {
        return fromPath(path);
    }

    /**
     * The screen key of the link: the host of an app link, "web" for an http(s) link.
     */
    static String destinationOf(Uri uri) {
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.US);
        if (scheme.equals("http") || scheme.equals("https")) {
            return WEB;
        }
        String host = uri.getHost();
        return host == null ? "" : host.toLowerCase(Locale.US);
    }

    public Uri toUri() {
        return uri;
    }

    public Intent toIntent(Context context) {
        switch (destinationOf(uri)) {
            case SEARCH:
                return ProductInstantSearchActivity.createIntent(context, uri.getQueryParameter("productQuery"));
            case STORES:
                return StoresActivity.newIntent(context);
            case WEB:
                return webIntent(context);
            case LOYALTY:
                return LoyaltyActivity.createIntent(context, uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0));
            case CLOSET:
                return MyClosetActivity.createIntent(context, "true".equalsIgnoreCase(uri.getQueryParameter("review")));
            case ADS_LOYALTY:
                return new Intent(context, AdsLoyaltyActivity.class);
            case CATEGORIES:
                return CategoryBrowseActivity.createIntent(context, null, null);
            case CATEGORY:
                return CategoryBrowseActivity.createIntent(context, uri.getQueryParameter("id"), null);
            case COLLECTIONS:
                return CollectionOverviewActivity.createIntent(context);
            case PRODUCT:
                return ProductDetailActivity.createProductIntent(context, uri.getQueryParameter("productId"));
            case PROMOTION:
                return PromotionDetailActivity.createPromotionIdIntent(context, uri.getQueryParameter("id"),
                        "true".equalsIgnoreCase(uri.getQueryParameter("save")));
            case INBOX:
                return MessageInboxActivity.createIntent(context);
            case MESSAGES:
                return TextUtils.isEmpty(uri.getQueryParameter("id")) ? MessageCenterActivity.newIntent(context)
                        : new ConversationIntentBuilder(uri.getQueryParameter("id"), false).buildIntent(context);
            case ACCOUNT:
                if (!SessionManager.isLoggedIn()) {
                    return LoginActivity.createLoginIntent(context, true);
                }
                return MainActivity.newIntent(context, tabOf(uri));
            case ORDERS:
                if (!SessionManager.isLoggedIn()) {
                    return LoginActivity.createLoginIntent(context, true);
                }
                return OrderHistoryActivity.createIntent(context);
            case HOME:
            default:
                return MainActivity.newIntent(context, tabOf(uri));
        }
    }

    public Intent createIntent(Context context) {
        return toIntent(context);
    }

    /**
     * Icon shown next to the link in the navigation menu.
     */
    public int getIconResId() {
        switch (destinationOf(uri)) {
            case HOME:
                return R.drawable.ic_home_white;
            case SEARCH:
                return R.drawable.ic_search_light;
            case STORES:
                return R.drawable.ic_store_locator;
            default:
                return R.drawable.ic_gear_white;
        }
    }

    /**
     * The page of a web link: the link itself for http(s), its url parameter for calvafen://web.
     */
    Intent webIntent(Context context) {
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.US);
        String page = scheme.startsWith("http") ? uri.toString() : nullToEmpty(uri.getQueryParameter("url"));
        return WebViewActivity.createIntentForUrl(context, page);
    }

    private static int tabOf(Uri uri) {
        if (!uri.isHierarchical()) {
            return 0;
        }
        String tab = uri.getQueryParameter("tab");
        if (!TextUtils.isEmpty(tab) && TextUtils.isDigitsOnly(tab)) {
            return Integer.parseInt(tab);
        }
        return 0;
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
