/*
 * Glide module that sets a default decode format for every request and registers no extra
 * components.
 */
package com.torsazo.companion;

import android.content.Context;

import com.bumptech.glide.load.DecodeFormat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestOptions;

public class GlideConfiguration implements GlideModule {
    /**
     * ARGB_8888 keeps alpha and full colour at four bytes per pixel, so decoded bitmaps use twice
     * the memory of RGB_565.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Apply options to the builder here.
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
