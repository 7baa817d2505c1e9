/*
 * Dagger module that builds one shared OkHttpClient and wraps it in BookApi, so every API call
 * uses the same interceptor and timeouts.
 */
package com.ixneren.reader.module;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.api.ServerHostInterceptor;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;

@Module
public class BookApiModule {

    @Provides
    @Singleton
    public OkHttpClient provideOkHttpClient() {
        // 20-second connect and read limits; ServerHostInterceptor runs on every request, and
        // failed connections are retried.
        return new OkHttpClient.Builder()
                .addInterceptor(new ServerHostInterceptor())
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    @Provides
    @Singleton
    public BookApi provideBookApi(OkHttpClient client) {
        return new BookApi(client);
    }
}
