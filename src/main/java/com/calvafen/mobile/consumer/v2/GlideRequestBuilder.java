package com.calvafen.mobile.consumer.v2;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.d_2;
import com.bumptech.glide.g.f;
import com.bumptech.glide.g.g;
import com.bumptech.glide.j;
import com.bumptech.glide.k;
import com.bumptech.glide.l;

/**
 * Request builder whose chained methods return GlideRequestBuilder with the same TranscodeType
 * instead of the base j.
 */
public class GlideRequestBuilder<TranscodeType> extends j<TranscodeType> implements Cloneable
{
    /**
     * Base overrides forward to the typed methods below. The typed methods cast the base result
     * back to this class.
     */
    @Override
    public j a(Uri uri)
    {
        return load(uri);
    }

    @Override
    public j a(f requestListener)
    {
        return listener(requestListener);
    }

    @Override
    public j a(g requestOptions)
    {
        return apply(requestOptions);
    }

    @Override
    public j a(l options)
    {
        return transitionOptions(options);
    }

    @Override
    public j a(Object model)
    {
        return load(model);
    }

    @Override
    public j a(String string)
    {
        return load(string);
    }

    @Override
    public j b()
    {
        return copy();
    }

    /**
     * Forwards to thumbnail(), which calls the base b(f).
     */
    @Override
    public j b(f requestListener)
    {
        return thumbnail(requestListener);
    }

    /**
     * Uses copy() rather than Object.clone, so the base b() produces the copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return copy();
    }

    /**
     * Package-private, so only code in this package can construct it, such as
     * GlideRequestManager.as().
     */
    GlideRequestBuilder(d_2 glide, k requestManager, Class<TranscodeType> transcodeClass, Context context)
    {
        super(glide, requestManager, transcodeClass, context);
    }

    public GlideRequestBuilder<TranscodeType> apply(g requestOptions)
    {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    public GlideRequestBuilder<TranscodeType> transitionOptions(l<?, ? super TranscodeType> transitionOptions)
    {
        return (GlideRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    public GlideRequestBuilder<TranscodeType> listener(f<TranscodeType> requestListener)
    {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestListener);
    }

    public GlideRequestBuilder<TranscodeType> thumbnail(f<TranscodeType> thumbnailRequest)
    {
        return (GlideRequestBuilder<TranscodeType>) super.b(thumbnailRequest);
    }

    public GlideRequestBuilder<TranscodeType> load(Object model)
    {
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    public GlideRequestBuilder<TranscodeType> load(String string)
    {
        return (GlideRequestBuilder<TranscodeType>) super.a(string);
    }

    public GlideRequestBuilder<TranscodeType> load(Uri uri)
    {
        return (GlideRequestBuilder<TranscodeType>) super.a(uri);
    }

    public GlideRequestBuilder<TranscodeType> copy()
    {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }
}
