/*
 * Body that the collection create and update calls send, serialized by Gson under the names shown.
 * When an existing item is given, the constructor takes id and name from that item and ignores the
 * name argument. Otherwise id stays null, and the name argument is used only when it is non-empty.
 */
package com.calvafen.mobile.consumer.v2.collection.request;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.calvafen.mobile.consumer.v2.collection.model.CollectionItem;

import java.util.List;
import java.util.Objects;

public class CollectionRequest {

    @SerializedName("id")           private final String id;
    @SerializedName("name")         private final String name;
    @SerializedName("coverImages")  private List<String> coverImages;
    @SerializedName("deepLink")     private final String deepLink;
    @SerializedName("authorID")     private final String authorId;
    @SerializedName("authorType")   private final String authorType;

    public CollectionRequest(CollectionItem item,
             final String customerId,
             final String authorType,
             final String deepLink,
             final List<String> outfitImages, final String name) {

        // Example: an item named "Summer" with the name argument "Winter" gives "Summer"; no item
        // with "" gives a null name.
        if(item != null){

            this.id = item.getId();
            this.name = item.getName();

        } else if(!TextUtils.isEmpty(name)){

            this.id = null;
            this.name = name;

        }else {
            this.id = null;
            this.name = null;
        }


        this.coverImages = outfitImages;
        this.deepLink = deepLink;
        this.authorId = customerId;
        this.authorType = authorType;
    }

    /**
     * authorId and authorType are left out of equality and the hash, so two requests that differ
     * only by author compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CollectionRequest that = (CollectionRequest) o;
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
