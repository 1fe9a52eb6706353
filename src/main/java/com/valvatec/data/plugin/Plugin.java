/*
 * Turns one plugin's JSON text into a Plugin and back; toString writes and parse reads the same
 * six keys.
 */
package com.valvatec.data.plugin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One of the maker's plugin apps as the server data describes it. The server data stores each
 * plugin under its id as the string toString() gives, and parse() reads it back. installed is
 * not stored: the plugin screens find it out from the package manager.
 */
public class Plugin {
    public String name;
    public String description;
    public String downloadUrl;
    public String packageName;
    /** The plugin's icon, relative to the icon location the screens put in front of it. */
    public String iconUrl;
    /** A hidden plugin has its own launcher entry switched off and is started through this app. */
    public boolean hidden;
    /**
     * Never set by this class, so it starts false in every new Plugin, including those that parse
     * returns.
     */
    public boolean installed;

    public Plugin(String name, String description, String downloadUrl, String packageName,
                  String iconUrl, boolean hidden) {
        this.name = name;
        this.description = description;
        this.downloadUrl = downloadUrl;
        this.packageName = packageName;
        this.iconUrl = iconUrl;
        this.hidden = hidden;
    }

    public static Plugin parse(String info) {
        try {
            JSONObject json = new JSONObject(info);
            // Each getter throws JSONException when its key is missing or has the wrong type, and
            // any such failure becomes the IllegalArgumentException below.
            return new Plugin(json.getString("name"), json.getString("desc"), json.getString("url"),
                    json.getString("pkg"), json.getString("icon"), json.getBoolean("hide"));
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a plugin: " + info, e);
        }
    }

    @Override
    public String toString() {
        // A HashMap fixes no key order in the text, and parse does not depend on the order.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", name);
        map.put("desc", description);
        map.put("url", downloadUrl);
        map.put("pkg", packageName);
        map.put("icon", iconUrl);
        map.put("hide", hidden);
        return new JSONObject(map).toString();
    }
}
