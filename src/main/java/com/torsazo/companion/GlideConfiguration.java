package com.torsazo.companion;

import android.content.Context;

import com.bumptech.glide.load.DecodeFormat;

import mms.Glide;
import mms.GlideBuilder;
import mms.GlideModule;

/**
 * Glide module that makes decoding prefer full ARGB_8888 bitmaps. It registers no extra
 * components.
 */
public class GlideConfiguration implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Apply options to the builder here.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
