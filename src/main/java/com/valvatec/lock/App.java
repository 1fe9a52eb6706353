/*
 * instance is set in onCreate, so getContext, the preference accessors and getProfileNames work
 * only once the Application has been created. getHandler builds a main-looper handler on first
 * use, and post queues work onto the main thread from any thread.
 */
package com.valvatec.lock;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.valvatec.lock.io.ProfileDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The application object. Its statics give the rest of the app the application context, a
 * main-thread handler and the app's SharedPreferences.
 */
public class App extends Application {
    private static App instance;
    private static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Holds the one Application object for the life of the process.
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    public static Handler getHandler() {
        // Creation is lazy and not synchronized. Because the handler is bound to the main looper,
        // posts run on the main thread whichever thread first created it.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    /**
     * One store serves getPreferences, getPrefs and getSettings: the callers read the same keys
     * through different accessors ("theme" through getPreferences and getSettings, "plugins" and
     * "help" written through getPrefs and read through getPreferences). It is the default file,
     * the one the PreferenceFragment screens write.
     */
    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    /** The names of the lock profiles (the lock modes). */
    public static List<String> getProfileNames() {
        List<String> names = new ArrayList<String>();
        SharedPreferences db = ProfileDBHelper.getInstance(instance).getWritableDatabase();
        // Names come out in the order queryAll returns the entries, and an empty table gives an
        // empty list.
        for (Object entry : ProfileDBHelper.ProfileEntry.queryAll(db)) {
            names.add(((ProfileDBHelper.ProfileEntry) entry).profileName);
        }
        return names;
    }

    public static SharedPreferences getPrefs() {
        // This is the same object as getPreferences, so a write through one accessor is seen by
        // the others.
        return getPreferences();
    }

    public static SharedPreferences getSettings() {
        return getPreferences();
    }
}
