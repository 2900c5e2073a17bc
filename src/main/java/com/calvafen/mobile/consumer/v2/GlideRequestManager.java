package com.calvafen.mobile.consumer.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.d.h;
import com.bumptech.glide.d.m;
import com.bumptech.glide.d_2;
import com.bumptech.glide.g.g;
import com.bumptech.glide.j;
import com.bumptech.glide.k;

/**
 * Request manager that hands out GlideRequestBuilder and stores only GlideRequestOptions.
 */
public class GlideRequestManager extends k
{
    @Override
    public j a(Class resourceClass)
    {
        return as(resourceClass);
    }

    @Override
    public j a(String string)
    {
        return load(string);
    }

    @Override
    public k b(g requestOptions)
    {
        return setDefaultRequestOptions(requestOptions);
    }

    @Override
    public j f()
    {
        return bitmapRequest();
    }

    @Override
    public j g()
    {
        return drawableRequest();
    }

    public GlideRequestManager(d_2 glide, h lifecycle, m treeNode, Context context)
    {
        super(glide, lifecycle, treeNode, context);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // The inherited fields a and b fill the constructor's glide and context slots.
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    public GlideRequestManager setDefaultRequestOptions(g requestOptions)
    {
        return (GlideRequestManager) super.b(requestOptions);
    }

    /**
     * These casts throw ClassCastException if the base returns a builder of another class.
     */
    public GlideRequestBuilder<Bitmap> bitmapRequest() {
        return (GlideRequestBuilder<Bitmap>) super.f();
    }

    public GlideRequestBuilder<Drawable> drawableRequest() {
        return (GlideRequestBuilder<Drawable>) super.g();
    }

    public GlideRequestBuilder<Drawable> load(String string) {
        return (GlideRequestBuilder<Drawable>) super.a(string);
    }

    // Options that are not already of this app's options type are wrapped before being applied.
    @Override
    protected void a(g requestOptions) {
        // Options that are already of this type are passed through unchanged.
        if (requestOptions instanceof GlideRequestOptions) {
            super.a(requestOptions);
        } else {
            // Wrapping keeps the stored options typed, so the casts in GlideRequestOptions keep
            // working for later chained calls.
            super.a(new GlideRequestOptions().apply(requestOptions));
        }
    }
}
