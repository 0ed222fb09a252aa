/*
 * Glide app module that sets the app-wide image loading defaults. Images decode as ARGB_8888, both
 * original and transformed data are kept on disk, and a failed load shows the error drawable.
 * Hardware bitmaps are turned off, and the memory cache is limited to 20 MiB.
 */
package com.torrivik.configuration;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.torrivik.R;
import com.torrivik.util.AppLog;

@GlideModule
public class GlideConfiguration extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        AppLog.debug("GlideConfig","config");
        builder.setDefaultRequestOptions(
                new RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.ic_no_image)
                        .disallowHardwareConfig()
        );
        // 20 * 1024 * 1024 = 20,971,520 bytes for the least-recently-used memory cache.
        builder.setMemoryCache(new LruResourceCache(20 * 1024 * 1024));
    }
}
