package com.calvafen.mobile.consumer.mobileconfig.menu;

/**
 * Where a navigation menu row's icon comes from: the built-in icon of its deep link, or the
 * item's own icon URL.
 */
public enum NavMenuItemIconType {
    DEFAULT,
    CUSTOM
}
