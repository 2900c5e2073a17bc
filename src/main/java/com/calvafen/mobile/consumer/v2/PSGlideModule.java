package com.calvafen.mobile.consumer.v2;

import android.content.Context;

import com.bumptech.glide.e.a;
import com.bumptech.glide.e_2;
import com.bumptech.glide.g.g;

/**
 * Decode bitmaps as RGB_565 where possible: 2 bytes per pixel instead of 4, no alpha.
 */
public class PSGlideModule extends a
{
    @Override
    public void a(Context context, e_2 builder) {
        builder.a(new g().a(com.bumptech.glide.c.b_2.PREFER_RGB_565));
    }
}
