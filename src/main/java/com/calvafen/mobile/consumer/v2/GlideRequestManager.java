/*
 * Hands out GlideRequestBuilder requests in place of base builders, and keeps its default options
 * as GlideRequestOptions. The bitmap and drawable entry points forward to named methods that call
 * super. Their casts hold when the base builds its request through as(), which this class answers
 * with a GlideRequestBuilder bound to this manager.
 */
package com.calvafen.mobile.consumer.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public class GlideRequestManager extends RequestManager
{
    @Override
    public RequestManager applyDefaultRequestOptions(RequestOptions requestOptions)
    {
        return super.applyDefaultRequestOptions(requestOptions);
    }

    @Override
    public RequestBuilder<Bitmap> asBitmap()
    {
        return bitmapRequest();
    }

    @Override
    public RequestBuilder<Drawable> asDrawable()
    {
        return drawableRequest();
    }

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context)
    {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Overrides the base as() with a narrower return type, and passes this manager into the new
     * builder.
     */
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // The inherited fields glide and context fill the constructor's glide and context slots.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    public GlideRequestManager setDefaultRequestOptions(RequestOptions requestOptions)
    {
        return (GlideRequestManager) super.setDefaultRequestOptions(requestOptions);
    }

    public GlideRequestBuilder<Bitmap> bitmapRequest() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    public GlideRequestBuilder<Drawable> drawableRequest() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    public GlideRequestBuilder<Drawable> load(String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    // Options that are not already of this app's options type are wrapped before being applied.
    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        // A GlideRequestOptions goes to the base unchanged. For any other RequestOptions, apply
        // copies its settings onto a new empty instance, and the base receives that new instance
        // rather than the caller's object.
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(requestOptions));
        }
    }
}
