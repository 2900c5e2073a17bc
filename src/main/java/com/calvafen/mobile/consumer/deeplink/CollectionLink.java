package com.calvafen.mobile.consumer.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calvafen.mobile.consumer.ui.product.MultipleProductsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * calvafen://collection?ids=a,b,c: the products saved in a collection, shown as a grid.
 *
 * <p>The ids are the last part of the link, written with plain commas, because CollectionManager
 * edits a stored link as text: it appends "id," entries and cuts them out again.
 */
public class CollectionLink extends DeepLink {

    public CollectionLink(List<String> itemIds) {
        super(Uri.parse(SCHEME + "://" + COLLECTION + "?ids=" + TextUtils.join(",", itemIds)));
    }

    CollectionLink(Uri uri) {
        super(uri);
    }

    /**
     * Opens the grid of the collection's products.
     */
    @Override
    public Intent toIntent(Context context) {
        List<String> ids = new ArrayList<>();
        String idList = uri.getQueryParameter("ids");
        for (String id : idList == null ? new String[0] : idList.split(",")) {
            if (!TextUtils.isEmpty(id.trim())) {
                ids.add(id.trim());
            }
        }
        return MultipleProductsActivity.createIntent(ids, context, "COLLECTION");
    }
}
