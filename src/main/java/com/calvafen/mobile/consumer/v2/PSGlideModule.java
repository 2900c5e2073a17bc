/*
 * Sets app-wide Glide defaults while Glide builds itself from this module.
 */
package com.calvafen.mobile.consumer.v2;

import android.content.Context;

import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.request.RequestOptions;

public class PSGlideModule extends AppGlideModule
{
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // RGB_565 stores 2 bytes a pixel against 4 for ARGB_8888, so a 1000 by 1000 bitmap takes
        // 2,000,000 bytes instead of 4,000,000.
        builder.setDefaultRequestOptions(new RequestOptions().format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565));
    }
}
