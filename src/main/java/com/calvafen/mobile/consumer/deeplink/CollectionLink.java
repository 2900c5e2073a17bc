package com.calvafen.mobile.consumer.deeplink;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * calvafen://collection?ids=a,b,c: the products saved in a collection.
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
}
