/*
 * Dagger module exposing the Context given at construction as a singleton to anything in the graph
 * that injects it.
 */
package com.ixneren.reader.module;

import android.content.Context;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {

    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    public Context provideContext() {
        return context;
    }
}
