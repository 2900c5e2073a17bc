/*
 * Gson model of one collection as read from the API: id, name, cover image list and a deep-link
 * string, exposed through read-only getters. getDeepLinkDestination parses the string into a
 * CollectionLink. equals and hashCode compare all four fields, so two items are equal only when
 * every field matches, nulls included.
 */
package com.calvafen.mobile.consumer.v2.collection.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.calvafen.mobile.consumer.deeplink.CollectionLink;
import com.calvafen.mobile.consumer.deeplink.DeepLink;

import java.util.List;
import java.util.Objects;

public class CollectionItem {


    @SerializedName("id")               private String id;
    @SerializedName("name")             private String name;
    @SerializedName("coverImages")      private List<String> coverImages;
    @SerializedName("deepLink")         private String deepLink;

    public List<String> getCoverImages() {
        return coverImages;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDeepLink() {
        return deepLink;
    }

    /**
     * Returns the deep link destination for this collection item if any.
     */
    public CollectionLink getDeepLinkDestination() {
        // Returns null when the item has no link, or when DeepLink.fromUri resolves it to
        // something other than a CollectionLink, so callers must check the result before using it.
        if (deepLink != null) {
            Uri deepLinkUri = Uri.parse(deepLink);
            DeepLink dest = DeepLink.fromUri(deepLinkUri);
            if (dest instanceof CollectionLink) {
                return (CollectionLink) dest;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CollectionItem that = (CollectionItem) o;
        return Objects.equals(id, that.id) &&
                Objects.equals(name, that.name) &&
                Objects.equals(coverImages, that.coverImages) &&
                Objects.equals(deepLink, that.deepLink);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, coverImages, deepLink);
    }
}
