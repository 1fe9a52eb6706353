/*
 * Wraps one boolean preference key with a default. Every read goes to SharedPreferences, and set
 * uses apply: the new value is visible to reads at once and written to disk later. getValue and
 * isListMode are other names for get.
 */
package com.valvatec.common.datatype;

import com.valvatec.lock.App;

/**
 * A boolean kept in the app's SharedPreferences under a fixed key. The value is read on each
 * call, so two instances with the same key always agree.
 */
public class SBoolean {
    private final String key;
    private final boolean defaultValue;

    public SBoolean(String key, boolean defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public boolean get() {
        return App.getPreferences().getBoolean(key, defaultValue);
    }

    public boolean getValue() {
        return get();
    }

    /**
     * For the "listType" setting: true shows the app list as a list, false as a grid.
     */
    public boolean isListMode() {
        return get();
    }

    public void set(boolean value) {
        App.getPreferences().edit().putBoolean(key, value).apply();
    }
}
