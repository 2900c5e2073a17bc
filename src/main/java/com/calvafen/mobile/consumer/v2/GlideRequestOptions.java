package com.calvafen.mobile.consumer.v2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.c.d.a.k;
import com.bumptech.glide.c.h;
import com.bumptech.glide.c.i;
import com.bumptech.glide.c.m;
import com.bumptech.glide.g.g;
import com.bumptech.glide.h_2;

/**
 * Request options whose setters return this type instead of the base options type.
 */
public final class GlideRequestOptions extends g implements Cloneable {

    /**
     * Each base setter below forwards to a typed with… method, so chained calls keep returning
     * GlideRequestOptions instead of the base type.
     */
    @Override
    public g a(float multiplier) {
        return withMultiplier(multiplier);
    }

    @Override
    public g a(int value) {
        return withFirstInt(value);
    }

    @Override
    public g a(int width, int height) {
        return withSize(width, height);
    }

    @Override
    public g a(Drawable drawable) {
        return withDrawable(drawable);
    }

    @Override
    public g a(com.bumptech.glide.c.b_2 format) {
        return withFormat(format);
    }

    @Override
    public g a(k strategy) {
        return withBitmapStrategy(strategy);
    }

    @Override
    public g a(i option, Object value) {
        return withOption(option, value);
    }

    @Override
    public g a(m transformation) {
        return withTransformation(transformation);
    }

    @Override
    public g a(g options) {
        return apply(options);
    }

    @Override
    public g a(h_2 priority) {
        return withPriority(priority);
    }

    @Override
    public g a(boolean flag) {
        return withFirstFlag(flag);
    }

    @Override
    public g b() {
        return copy();
    }

    @Override
    public g b(int value) {
        return withSecondInt(value);
    }

    @Override
    public g b(com.bumptech.glide.c.b.i strategy) {
        return withDiskStrategy(strategy);
    }

    @Override
    public g b(h key) {
        return withKey(key);
    }

    @Override
    public g b(Class resourceClass) {
        return withResourceClass(resourceClass);
    }

    @Override
    public g b(boolean flag) {
        return withSecondFlag(flag);
    }

    @Override
    public g c(int value) {
        return withThirdInt(value);
    }

    /**
     * Clones through copy() rather than Object.clone, so the result comes from the base b() and is
     * cast to this type.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public g e() {
        return firstPreset();
    }

    @Override
    public g f() {
        return secondPreset();
    }

    @Override
    public g g() {
        return thirdPreset();
    }

    @Override
    public g h() {
        return fourthPreset();
    }

    @Override
    public g i() {
        return fifthPreset();
    }

    @Override
    public g j() {
        return sixthPreset();
    }

    @Override
    public g k() {
        return seventhPreset();
    }

    @Override
    public g l() {
        return eighthPreset();
    }

    /**
     * Each cast in these typed methods throws ClassCastException if the base call returns anything
     * other than a GlideRequestOptions.
     */
    public final GlideRequestOptions withMultiplier(float multiplier) {
        return (GlideRequestOptions) super.a(multiplier);
    }

    public final GlideRequestOptions withFirstFlag(boolean flag) {
        return (GlideRequestOptions) super.a(flag);
    }

    public final GlideRequestOptions withDiskStrategy(com.bumptech.glide.c.b.i strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    public final GlideRequestOptions withPriority(h_2 priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    public final GlideRequestOptions withDrawable(Drawable drawable) {
        return (GlideRequestOptions) super.a(drawable);
    }

    public final GlideRequestOptions withFirstInt(int value) {
        return (GlideRequestOptions) super.a(value);
    }

    public final GlideRequestOptions withSecondInt(int value) {
        return (GlideRequestOptions) super.b(value);
    }

    public final GlideRequestOptions withThirdInt(int value) {
        return (GlideRequestOptions) super.c(value);
    }

    public final GlideRequestOptions withSecondFlag(boolean flag) {
        return (GlideRequestOptions) super.b(flag);
    }

    public final GlideRequestOptions withSize(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    public final GlideRequestOptions withKey(h key) {
        return (GlideRequestOptions) super.b(key);
    }

    /**
     * Backs both b() and clone(), so the two always return the same kind of copy.
     */
    public final GlideRequestOptions copy() {
        return (GlideRequestOptions) super.b();
    }

    /**
     * The generic signature ties the value's type to the option's type parameter. The raw override
     * at a(i, Object) drops that check.
     */
    public final <T> GlideRequestOptions withOption(i<T> option, T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    public final GlideRequestOptions withResourceClass(Class<?> resourceClass) {
        return (GlideRequestOptions) super.b(resourceClass);
    }

    public final GlideRequestOptions withFormat(com.bumptech.glide.c.b_2 format) {
        return (GlideRequestOptions) super.a(format);
    }

    public final GlideRequestOptions withBitmapStrategy(k strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    /**
     * The preset methods return the base e() to l() results under names that only record their
     * order.
     */
    public final GlideRequestOptions firstPreset() {
        return (GlideRequestOptions) super.e();
    }

    public final GlideRequestOptions secondPreset() {
        return (GlideRequestOptions) super.f();
    }

    public final GlideRequestOptions thirdPreset() {
        return (GlideRequestOptions) super.g();
    }

    public final GlideRequestOptions fourthPreset() {
        return (GlideRequestOptions) super.h();
    }

    public final GlideRequestOptions fifthPreset() {
        return (GlideRequestOptions) super.i();
    }

    public final GlideRequestOptions sixthPreset() {
        return (GlideRequestOptions) super.j();
    }

    /**
     * Takes m<Bitmap>, while the override a(m) passes a raw m. Any transformation type is accepted
     * there without a compile-time check.
     */
    public final GlideRequestOptions withTransformation(m<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    /**
     * Reached from GlideRequestManager.a(g) when wrapping options of another type.
     */
    public final GlideRequestOptions apply(g options) {
        return (GlideRequestOptions) super.a(options);
    }

    public final GlideRequestOptions seventhPreset() {
        return (GlideRequestOptions) super.k();
    }

    public final GlideRequestOptions eighthPreset() {
        return (GlideRequestOptions) super.l();
    }
}
