/*
 * Registers an OkHttp-backed loader with Glide when Glide starts; applyOptions leaves Glide's
 * builder defaults untouched.
 */
package com.ixneren.reader.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.ixneren.reader.api.ServerHostInterceptor;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * Glide 取图（封面、头像、横幅、礼包图）也走 OkHttp，与接口同样遵从 reader.server 设置。
 */
public class ReaderGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // A separate client from BookApiModule's, sharing only the interceptor and keeping
        // OkHttp's default timeouts instead of the 20-second ones.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ServerHostInterceptor()).build();
        // Every GlideUrl load now streams through this client instead of Glide's built-in HTTP
        // fetcher.
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
