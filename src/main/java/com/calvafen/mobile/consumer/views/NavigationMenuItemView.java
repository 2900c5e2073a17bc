/*
 * Renders one configurable navigation-drawer entry as an icon plus a label and wires what a tap on
 * it does. A caller may pass a text style and an analytics dispatcher through setters, then calls
 * bind with a menu item, the hosting activity and an optional callback. bind picks the icon by
 * icon type, fills #firstName and #lastName in the label from the stored customer profile, and
 * installs a click listener that records an analytics event and then opens a deep link, a logout
 * confirmation or a submenu screen. applyTheme recolours the entry for its selected or unselected
 * state.
 */
package com.calvafen.mobile.consumer.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.colehaan.android.R;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.deeplink.DeepLink;
import com.calvafen.mobile.consumer.deeplink.LogoutDeepLink;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.mobileconfig.menu.NavMenuItem;
import com.calvafen.mobile.consumer.mobileconfig.menu.NavMenuItemIconType;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ColorModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerProfileModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.TextStylesModel;
import com.calvafen.mobile.consumer.ui.login.LogoutDialogFragment;
import com.calvafen.mobile.consumer.ui.misc.SettingsActivity;
import com.calvafen.mobile.consumer.util.ColorUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsDispatcher;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam;
import com.calvafen.mobile.consumer.util.analytics.event.EventAction;

import java.util.HashMap;
import java.util.Map;

public class NavigationMenuItemView extends FrameLayout {
    private NetworkImageView imageView;
    private TextView textView;
    /**
     * Stored by setTextStyle for applyTheme to read; null until that setter runs.
     */
    private TextStylesModel textStyle;
    /**
     * The click listeners call trackEventWithData on this unconditionally, so setAnalyticsHelper
     * must run before a bound item can be tapped.
     */
    private AnalyticsDispatcher analyticsHelper;

    public NavigationMenuItemView(Context context) {
        super(context);

        initViews();
    }

    public NavigationMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public NavigationMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews() {
        // The lookups below expect this layout to hold views with ids image and text, the image
        // one being a NetworkImageView.
        inflate(getContext(), R.layout.list_item_navigation, this);

        imageView = findViewById(R.id.image);
        textView = findViewById(R.id.text);
    }

    public void bind(final NavMenuItem item, final Activity activity, final Runnable onSelected) {
        // A CUSTOM type without a URL, or any type other than CUSTOM and DEFAULT, leaves the image
        // view showing whatever it already had.
        if (item.getIconType() == NavMenuItemIconType.CUSTOM && item.getIconUrl().isPresent()) {
            imageView.setImageUrl(item.getIconUrl().get(), ApiClient.getImageLoader());
        } else if (item.getIconType() == NavMenuItemIconType.DEFAULT) {
            // A non-empty URL makes NetworkImageView issue a request, and the icon then comes from
            // the default or error resource set below, which it shows when the response has no
            // bitmap or fails.
            imageView.setImageUrl("fakeurlhack", ApiClient.getImageLoader());
            if (item.getDeepLink().isPresent()) {
                // The deep link supplies its own icon for both cases; an item without a deep link
                // falls back to a gear drawable.
                imageView.setDefaultImageResId(item.getDeepLink().get().getIconResId());
                imageView.setErrorImageResId(item.getDeepLink().get().getIconResId());
            } else {
                imageView.setDefaultImageResId(R.drawable.ic_gear_white);
                imageView.setErrorImageResId(R.drawable.ic_gear_white);
            }
        }

        if (item.getText().isPresent()) {
            String text = item.getText().get();
            // Both names start absent, so with no stored profile, or a profile missing a name, the
            // placeholder is replaced by an empty string.
            Optional<String> firstName = Optional.absent();
            Optional<String> lastName = Optional.absent();
            if (CalvaFenApplication.getInstance().getCustomerProfile().isPresent()) {
                firstName = CalvaFenApplication.getInstance().getCustomerProfile().get().getFirstName();
                lastName = CalvaFenApplication.getInstance().getCustomerProfile().get().getLastName();
            }
            // For example, "Hi #firstName" becomes "Hi " followed by the stored first name, or
            // just "Hi " when no profile is stored.
            text = text.replace("#firstName", firstName.or(""));
            text = text.replace("#lastName", lastName.or(""));
            textView.setText(text);
        } else {
            textView.setText(R.string.menu_drawer_more);
        }

        // Only a DEEP_LINK item that has a deep link, or a SUB_MENU item that has children, gets a
        // listener; otherwise none is set and any listener set earlier on this view stays.
        switch (item.getType()) {
            case DEEP_LINK:
                if (item.getDeepLink().isPresent()) {
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onSelected != null) {
                                onSelected.run();
                            }
                            Map trackData = new HashMap();
                            // The event label is the deep link URI as a string, or empty when the
                            // item has none.
                            analyticsHelper.trackEventWithData(new AnalyticsEvent("HOME",
                                    EventCategory.NAVIGATION, EventAction.HAMBURGER_OPTION, item
                                    .getDeepLinkUri().isPresent() ? item.getDeepLinkUri().get()
                                    .toString() : "", 0), trackData);

                            DeepLink link = item.getDeepLink().get();
                            Intent intent = link.toIntent(activity);
                            // The confirmation dialog needs all three: a logout link, a config
                            // that asks for confirmation, and a FragmentActivity to supply the
                            // support fragment manager; otherwise the link's intent is started if
                            // toIntent returned one.
                            if (link instanceof LogoutDeepLink && MobileConfigManager
                                    .getInstance()
                                    .getConfig()
                                    .showsLogoutConfirmation() && activity instanceof
                                    FragmentActivity) {
                                LogoutDialogFragment.newInstance(item.getDeepLinkUri().isPresent() ?
                                            item.getDeepLinkUri().get() :
                                            null, true
                                )
                                                    .show(((FragmentActivity) activity)
                                                                  .getSupportFragmentManager(),
                                                            "LogoutDialogFragment"
                                                    );
                            } else if (intent != null) {
                                activity.startActivity(intent);
                            }
                        }
                    });
                }
                break;
            case SUB_MENU:
                if (!item.getChildren().isEmpty()) {
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onSelected != null) {
                                onSelected.run();
                            }
                            Map trackData = new HashMap();
                            // The item text goes both into the data map and into the event label,
                            // which falls back to an empty string.
                            if (item.getText() != null && item.getText().isPresent()) {
                                trackData.put(AnalyticsParam.IOSMORE_OPTION_MENU, item.getText().get());
                            }
                            analyticsHelper.trackEventWithData(new AnalyticsEvent("HOME",
                                    EventCategory.NAVIGATION, EventAction.HAMBURGER_SUBMENU, item
                                    .getText().or(""), 0), trackData);
                            // The children open in a separate SettingsActivity screen rather than
                            // expanding within the drawer.
                            activity.startActivity(SettingsActivity
                                    .createIntent(activity, item.getChildren(), false));
                        }
                    });
                }
                break;
        }
    }

    public void setTextResource(int resId) {
        textView.setText(resId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * If bind started an image request, its response can still replace this drawable.
     */
    public void setIconDrawableResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void applyTheme(boolean selected, int textColor) {
        // Selected entries invert: a white icon and white text on a background filled with
        // textColor.
        if (selected) {
            imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            textView.setTextColor(Color.WHITE);
            setBackgroundColor(textColor);
        } else {
            // SRC_ATOP tints only the icon's opaque pixels, so its shape is kept.
            imageView.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            if (textStyle != null && textStyle.getColor().isPresent()) {
                textView.setTextColor(ColorUtils.parseColor(textStyle.getColor().get(), Color.DKGRAY));
            } else {
                textView.setTextColor(Color.DKGRAY);
            }
            textView.setTextColor(textColor);
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setTextStyle(TextStylesModel textStyle) {
        this.textStyle = textStyle;
        ViewUtils.applyTextStyles(getContext().getAssets(), textView, textStyle);
    }

    public void setAnalyticsHelper(AnalyticsDispatcher analyticsHelper) {
        this.analyticsHelper = analyticsHelper;
    }
}
