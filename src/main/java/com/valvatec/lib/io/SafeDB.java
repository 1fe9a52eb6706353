/*
 * Reads go straight to the preferences, while the put calls share one pending editor that commit
 * writes out and then drops, so the next put opens a new one. Values put but not yet committed are
 * not seen by the getters.
 */
package com.valvatec.lib.io;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvatec.lock.App;

/**
 * The app's store of profile (lock mode) state: the "modes" preferences, which the mode screens
 * read and write through ModeAPI, so "current" is the active profile for both. Writes are collected
 * by the chainable put calls and stored by commit().
 */
public class SafeDB {
    private static SafeDB instance;
    SharedPreferences.Editor editor;

    public static synchronized SafeDB getInstance() {
        if (instance == null) {
            instance = new SafeDB();
        }
        return instance;
    }

    SharedPreferences preferences() {
        return App.getContext().getSharedPreferences("modes", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    /**
     * Synchronized with commit and the other puts, so two threads never each create an editor and
     * lose one's changes.
     */
    public synchronized SafeDB putString(String key, String value) {
        edit().putString(key, value);
        return this;
    }

    public synchronized SafeDB putBoolean(String key, boolean value) {
        edit().putBoolean(key, value);
        return this;
    }

    public synchronized SafeDB putLong(String key, long value) {
        edit().putLong(key, value);
        return this;
    }

    public synchronized boolean commit() {
        // With nothing pending it reports success without writing; otherwise it returns whether
        // the synchronous commit stored the values.
        boolean done = editor == null || editor.commit();
        editor = null;
        return done;
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = preferences().edit();
        }
        return editor;
    }
}
