/*
 * Wraps one String preference key. get returns the default, which may be null, until a value is
 * set; set writes with apply.
 */
package com.valvatec.common.datatype;

import com.valvatec.lock.App;

/**
 * A String kept in the app's SharedPreferences under a fixed key, read on each call.
 */
public class SString {
    private final String key;
    private final String defaultValue;

    public SString(String key, String defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String get() {
        return App.getPreferences().getString(key, defaultValue);
    }

    public void set(String value) {
        App.getPreferences().edit().putString(key, value).apply();
    }
}
