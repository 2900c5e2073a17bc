package com.calvafen.mobile.consumer.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * calvafen://sizeguide?url=...: the size guide page named by the config.
 */
public class SizeGuideDestination extends DeepLink {

    SizeGuideDestination(Uri uri) {
        super(uri);
    }

    /**
     * Opens the guide's page; without a url the main screen opens, as for any link the app
     * cannot place.
     */
    @Override
    public Intent toIntent(Context context) {
        if (TextUtils.isEmpty(uri.getQueryParameter("url"))) {
            return super.toIntent(context);
        }
        return webIntent(context);
    }
}
