package com.calvafen.mobile.consumer.profile;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calvafen.mobile.consumer.deeplink.DeepLink;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;

/**
 * The main screen's profile item: its icon comes from the config's MenuIconURL and a tap follows
 * the config's MenuDeepLink.
 */
public final class ProfileIconLoader {

    private ProfileIconLoader() {
    }

    public static void loadIcon(Activity activity, final MenuItem profileMenuItem) {
        MobileConfig config = MobileConfigManager.getInstance().getConfig();

        // The menu opens the item's intent when no handler takes the tap.
        String menuDeepLink = config.getMenuDeepLink();
        if (!TextUtils.isEmpty(menuDeepLink)) {
            profileMenuItem.setIntent(DeepLink.fromUri(Uri.parse(menuDeepLink)).toIntent(activity));
        }

        Glide.with(activity).load(config.getMenuIconUrl()).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                profileMenuItem.setIcon(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                // Glide may reuse the image once the load is cleared, so the item lets go of it.
                profileMenuItem.setIcon(placeholder);
            }
        });
    }
}
