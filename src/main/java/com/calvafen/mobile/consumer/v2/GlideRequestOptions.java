/*
 * Lets option chains keep the GlideRequestOptions type. Each setter overridden here forwards to a
 * final method with a with-style name, which calls the base version through super and casts the
 * result back to this class. The indirection matters: if a named method called the override
 * instead of super, the two would call each other until the stack overflowed. The casts hold
 * because the base returns either this object or a copy, and copies come through clone(). Here
 * clone() returns copy(), a super.clone() result of this runtime class. Being final, the class
 * cannot gain subclasses that change these routes.
 */
package com.calvafen.mobile.consumer.v2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Priority;

/**
 * Request options whose setters return this type instead of the base options type.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    /**
     * The multiplier scales the target size before loading: 0.5 on a 400 by 300 target asks for a
     * 200 by 150 resource.
     */
    @Override
    public RequestOptions sizeMultiplier(float multiplier) {
        return withMultiplier(multiplier);
    }

    /**
     * The int is an Android resource id, shown while the load is in progress. The Drawable
     * overload takes an object instead.
     */
    @Override
    public RequestOptions placeholder(int value) {
        return withPlaceholder(value);
    }

    /**
     * Width and height are pixel sizes, used in place of the target's own measured size.
     */
    @Override
    public RequestOptions override(int width, int height) {
        return withSize(width, height);
    }

    @Override
    public RequestOptions placeholder(Drawable drawable) {
        return withDrawable(drawable);
    }

    /**
     * The format is a preference for decoding. PSGlideModule sets PREFER_RGB_565 through the base
     * type as the app default.
     */
    @Override
    public RequestOptions format(com.bumptech.glide.load.DecodeFormat format) {
        return withFormat(format);
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy strategy) {
        return withBitmapStrategy(strategy);
    }

    @Override
    public <Y> RequestOptions set(Option<Y> option, Y value) {
        return withOption(option, value);
    }

    @Override
    public RequestOptions transform(Transformation<Bitmap> transformation) {
        return withTransformation(transformation);
    }

    /**
     * This overload accepts any BaseRequestOptions. An argument whose static type is
     * RequestOptions selects the final apply(RequestOptions) further down, which declares
     * GlideRequestOptions as its return.
     */
    @Override
    public RequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> options) {
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    public RequestOptions priority(Priority priority) {
        return withPriority(priority);
    }

    @Override
    public RequestOptions useAnimationPool(boolean flag) {
        return withAnimationPool(flag);
    }

    /**
     * Resource id shown when the model passed to load is null, in place of the placeholder.
     */
    @Override
    public RequestOptions fallback(int value) {
        return withFallback(value);
    }

    @Override
    public RequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return withDiskStrategy(strategy);
    }

    /**
     * The key takes part in the cache key, so changing its value makes earlier cached results
     * miss.
     */
    @Override
    public RequestOptions signature(Key key) {
        return withKey(key);
    }

    /**
     * Sets the resource class the request decodes to.
     */
    @Override
    public RequestOptions decode(Class<?> resourceClass) {
        return withResourceClass(resourceClass);
    }

    /**
     * Passing true keeps this request out of the in-memory cache. Disk caching is set separately
     * by diskCacheStrategy.
     */
    @Override
    public RequestOptions skipMemoryCache(boolean flag) {
        return withSkipMemoryCache(flag);
    }

    /**
     * Resource id shown when the load fails.
     */
    @Override
    public RequestOptions error(int value) {
        return withError(value);
    }

    /**
     * Clones through copy() rather than Object.clone, so the result comes from the base clone()
     * and is cast to this type.
     */
    @Override
    public RequestOptions clone() {
        return copy();
    }

    /**
     * The optional crop and fit presets skip resource types they cannot transform, while
     * centerCrop and fitCenter require the transformation to apply.
     */
    @Override
    public RequestOptions optionalCenterCrop() {
        return withOptionalCenterCrop();
    }

    @Override
    public RequestOptions centerCrop() {
        return withCenterCrop();
    }

    @Override
    public RequestOptions optionalFitCenter() {
        return withOptionalFitCenter();
    }

    @Override
    public RequestOptions fitCenter() {
        return withFitCenter();
    }

    @Override
    public RequestOptions optionalCenterInside() {
        return withOptionalCenterInside();
    }

    @Override
    public RequestOptions circleCrop() {
        return withCircleCrop();
    }

    /**
     * After lock, the base rejects further changes unless autoClone is set, so finish configuring
     * before locking.
     */
    @Override
    public RequestOptions lock() {
        return withLock();
    }

    /**
     * With auto-clone on, a base setter works on a copy, so a with method may return an object
     * other than this. That copy comes through clone() and stays of this class.
     */
    @Override
    public RequestOptions autoClone() {
        return withAutoClone();
    }

    public final GlideRequestOptions withMultiplier(float multiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(multiplier);
    }

    public final GlideRequestOptions withAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    public final GlideRequestOptions withDiskStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    public final GlideRequestOptions withPriority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    public final GlideRequestOptions withDrawable(Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    public final GlideRequestOptions withPlaceholder(int value) {
        return (GlideRequestOptions) super.placeholder(value);
    }

    public final GlideRequestOptions withFallback(int value) {
        return (GlideRequestOptions) super.fallback(value);
    }

    public final GlideRequestOptions withError(int value) {
        return (GlideRequestOptions) super.error(value);
    }

    public final GlideRequestOptions withSkipMemoryCache(boolean flag) {
        return (GlideRequestOptions) super.skipMemoryCache(flag);
    }

    public final GlideRequestOptions withSize(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    public final GlideRequestOptions withKey(Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    /**
     * Backs clone(), so it always returns the same kind of copy.
     */
    public final GlideRequestOptions copy() {
        return (GlideRequestOptions) super.clone();
    }

    /**
     * The generic signature ties the value's type to the option's type parameter, as the override
     * set(Option<Y>, Y) does.
     */
    public final <T> GlideRequestOptions withOption(Option<T> option, T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    public final GlideRequestOptions withResourceClass(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    public final GlideRequestOptions withFormat(com.bumptech.glide.load.DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    public final GlideRequestOptions withBitmapStrategy(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    /**
     * The preset methods return the base optionalCenterCrop() to autoClone() results, each under
     * the name of the base method it calls.
     */
    public final GlideRequestOptions withOptionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    public final GlideRequestOptions withCenterCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    public final GlideRequestOptions withOptionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    public final GlideRequestOptions withFitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    public final GlideRequestOptions withOptionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    public final GlideRequestOptions withCircleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    /**
     * Takes Transformation<Bitmap>, as does the override transform(Transformation<Bitmap>), so
     * only bitmap transformations are accepted there.
     */
    public final GlideRequestOptions withTransformation(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    /**
     * Reached from GlideRequestManager.setRequestOptions when wrapping options of another type.
     */
    public final GlideRequestOptions apply(RequestOptions options) {
        return (GlideRequestOptions) super.apply(options);
    }

    public final GlideRequestOptions withLock() {
        return (GlideRequestOptions) super.lock();
    }

    public final GlideRequestOptions withAutoClone() {
        return (GlideRequestOptions) super.autoClone();
    }
}
