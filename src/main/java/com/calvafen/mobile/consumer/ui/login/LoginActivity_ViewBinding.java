/*
 * Binds LoginActivity's views and resource booleans from an inflated layout. The background image
 * view is looked up as optional, so its field stays null if the layout lacks that id, while the
 * required root layout throws when missing. The six boolean flags are read once from the view's
 * resources. unbind clears only the two view fields, leaving the booleans set, and a second unbind
 * throws IllegalStateException.
 */
package com.calvafen.mobile.consumer.ui.login;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.views.CrossfadingImagesView;

/**
 * Bindings for {@link LoginActivity}
 */
public class LoginActivity_ViewBinding implements Unbinder {

    private LoginActivity target;

    public LoginActivity_ViewBinding(final LoginActivity target, final View source) {
        this.target = target;
        target.backgroundImageView = Utils.findOptionalViewAsType(source, R.id.login_background_image,
                "field 'backgroundImageView'", CrossfadingImagesView.class);
        target.loginRootLayout = Utils.findRequiredViewAsType(source, R.id.login_root_layout,
            "field 'loginRootLayout'",
            ViewGroup.class);
        // The booleans are read from the source view's context, so resource qualifiers for that
        // context pick the values.
        final Resources res = source.getContext().getResources();
        target.hasFullBleedImages = res.getBoolean(R.bool.hasFullBleedLoginImages);
        target.isLoginLogoCentered = res.getBoolean(R.bool.isLoginLogoCentered);
        target.hasButtonFooter = res.getBoolean(R.bool.hasButtonFooter);
        target.needsStoreIdForSearch = res.getBoolean(R.bool.needsStoreIdForSearch);
        target.hasLoginLogoImage = res.getBoolean(R.bool.hasLoginLogoImage);
        target.hasShopNowButton = res.getBoolean(R.bool.hasShopNowButton);
    }

    @Override
    public void unbind() {
        final LoginActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.backgroundImageView = null;
        target.loginRootLayout = null;
    }
}
