/*
 * Narrows each step of a request chain to return GlideRequestBuilder with the same TranscodeType,
 * so callers keep this type without casting. Each base override forwards to a differently named
 * method that calls super, which keeps the override from reaching itself again. The named methods
 * then cast the base result back to this class. That cast holds as long as the base hands back
 * this builder or a copy made through clone(). Only code in this package can create instances,
 * because the constructor is package-private.
 */
package com.calvafen.mobile.consumer.v2;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

/**
 * Request builder whose chained methods return GlideRequestBuilder with the same TranscodeType
 * instead of the base RequestBuilder.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable
{
    /**
     * Keeps the base signature, which takes any BaseRequestOptions. An argument whose static type
     * is RequestOptions picks the overload further down instead, and that overload already
     * declares GlideRequestBuilder as its return.
     */
    @Override
    public RequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> requestOptions)
    {
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public RequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> options)
    {
        return transitionOptions(options);
    }

    /**
     * Forwards to addRequestListener(), which calls the base addListener(RequestListener).
     */
    @Override
    public RequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener)
    {
        return addRequestListener(requestListener);
    }

    /**
     * Uses copy() rather than Object.clone, so the base clone() produces the copy.
     */
    @Override
    public RequestBuilder<TranscodeType> clone()
    {
        return copy();
    }

    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context)
    {
        super(glide, requestManager, transcodeClass, context);
    }

    public GlideRequestBuilder<TranscodeType> apply(RequestOptions requestOptions)
    {
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    public GlideRequestBuilder<TranscodeType> transitionOptions(TransitionOptions<?, ? super TranscodeType> transitionOptions)
    {
        return (GlideRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    /**
     * listener replaces any listeners set before it, while addRequestListener adds to the ones
     * already present.
     */
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener)
    {
        return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    public GlideRequestBuilder<TranscodeType> addRequestListener(RequestListener<TranscodeType> requestListener)
    {
        return (GlideRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    /**
     * The compiler picks a load overload from the argument's static type, so a String held in an
     * Object variable goes here rather than to load(String).
     */
    public GlideRequestBuilder<TranscodeType> load(Object model)
    {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    public GlideRequestBuilder<TranscodeType> load(String string)
    {
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }

    public GlideRequestBuilder<TranscodeType> load(Uri uri)
    {
        return (GlideRequestBuilder<TranscodeType>) super.load(uri);
    }

    /**
     * The cast relies on the base clone() returning an object of this runtime class, as
     * Object.clone does.
     */
    public GlideRequestBuilder<TranscodeType> copy()
    {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }
}
