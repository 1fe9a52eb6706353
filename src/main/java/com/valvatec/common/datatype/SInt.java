/*
 * Wraps one int preference key with a default. It reads on each get, and set uses apply, so the
 * value is visible at once and written to disk later.
 */
package com.valvatec.common.datatype;

import com.valvatec.lock.App;

/**
 * An int kept in the app's SharedPreferences under a fixed key, read on each call.
 */
public class SInt {
    private final String key;
    private final int defaultValue;

    public SInt(String key, int defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public int get() {
        return App.getPreferences().getInt(key, defaultValue);
    }

    public int getValue() {
        return get();
    }

    public void set(int value) {
        App.getPreferences().edit().putInt(key, value).apply();
    }
}
