/*
 * Loads a JSON object from one preference key into the map when constructed. put, remove and clear
 * each rewrite the whole map as JSON under that key. Two instances with the same key do not see
 * each other's later changes, because each copy is loaded only once.
 */
package com.valvatec.common.datatype;

import com.valvatec.lock.App;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A String -> Boolean map kept in the app's SharedPreferences under a fixed key, as a JSON object.
 * The map is loaded when made, and every change is written back at once.
 */
public class SharedHashMap extends HashMap<String, Boolean> {
    private final String key;

    public SharedHashMap(String key) {
        this.key = key;
        // The value is null until the first save, and the map then starts empty.
        String json = App.getPreferences().getString(key, null);
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                Iterator<String> names = object.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    // super.put is used so that loading does not write the map back once per
                    // entry.
                    super.put(name, object.getBoolean(name));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Boolean put(String name, Boolean value) {
        Boolean old = super.put(name, value);
        save();
        return old;
    }

    @Override
    public Boolean remove(Object name) {
        Boolean old = super.remove(name);
        save();
        return old;
    }

    @Override
    public void clear() {
        super.clear();
        save();
    }

    /**
     * The whole map is stored each time. For example, {a=true, b=false} is stored as
     * {"a":true,"b":false}.
     */
    private void save() {
        JSONObject object = new JSONObject();
        try {
            for (String name : keySet()) {
                object.put(name, get(name).booleanValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        App.getPreferences().edit().putString(key, object.toString()).apply();
    }
}
