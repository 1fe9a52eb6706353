/*
 * Lazily creates one shared instance and forwards each getter to App's static accessors, so
 * nothing is cached here and callers get App's current values.
 */
package com.valvatec.lock.di;

import android.content.Context;
import android.os.Handler;

import com.valvatec.lock.App;

/**
 * Hands out the application-wide objects: the application context and the main-thread handler.
 */
public class ApplicationModule {

    private static ApplicationModule instance;

    /**
     * Synchronized so two threads asking at the same time can't create two instances.
     */
    public static synchronized ApplicationModule getInstance() {
        if (instance == null) {
            instance = new ApplicationModule();
        }
        return instance;
    }

    public Context getContext() {
        return App.getContext();
    }

    public Handler getHandler() {
        return App.getHandler();
    }
}
