package com.calvafen.mobile.consumer.mobileconfig.menu;

import android.net.Uri;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.gson.annotations.SerializedName;
import com.calvafen.mobile.consumer.deeplink.DeepLink;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the config's hamburger menu (SpecialActions/HamburgerMenu), read by Gson. A row
 * either follows a deep link or opens a sub menu listing its children.
 */
public class NavMenuItem {

    public enum Type {
        DEEP_LINK,
        SUB_MENU
    }

    @SerializedName("text")
    private String text;

    @SerializedName("type")
    private Type type;

    @SerializedName("iconType")
    private NavMenuItemIconType iconType;

    @SerializedName("iconUrl")
    private String iconUrl;

    @SerializedName("deepLink")
    private String deepLink;

    @SerializedName("children")
    private List<NavMenuItem> children;

    /**
     * The label; "#firstName" and "#lastName" in it stand for the customer's names.
     */
    public Optional<String> getText() {
        return TextUtils.isEmpty(text) ? Optional.<String>absent() : Optional.of(text);
    }

    public Type getType() {
        return type;
    }

    public NavMenuItemIconType getIconType() {
        return iconType;
    }

    public Optional<String> getIconUrl() {
        return TextUtils.isEmpty(iconUrl) ? Optional.<String>absent() : Optional.of(iconUrl);
    }

    /**
     * The link as the config writes it, e.g. "calvafen://search?productQuery=boots".
     */
    public Optional<String> getDeepLinkUri() {
        return TextUtils.isEmpty(deepLink) ? Optional.<String>absent() : Optional.of(deepLink);
    }

    public Optional<DeepLink> getDeepLink() {
        return TextUtils.isEmpty(deepLink) ? Optional.<DeepLink>absent() : Optional.of(DeepLink.fromUri(Uri.parse(deepLink)));
    }

    /**
     * The rows of a sub menu; empty for other rows.
     */
    public List<NavMenuItem> getChildren() {
        return children != null ? children : new ArrayList<NavMenuItem>();
    }
}
