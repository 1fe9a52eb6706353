/*
 * Fetches a settings document from the app's server and applies it to shared preferences. apply
 * handles the version, daily, unlock, icon, themes, plugins and help sections one after another.
 * Any image those sections name goes to cacheImage, which saves the URL under a preference key and
 * writes the file under the same name in ImageManager's image directory. Image downloads are
 * queued in one shared HttpRequestQueue and started once, at the end of apply.
 */
package com.valvatec.lock.meta;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valvatec.data.Preference;
import com.valvatec.data.ServerAPI;
import com.valvatec.data.plugin.Plugin;
import com.valvatec.http.Http;
import com.valvatec.lock.App;
import com.valvatec.lock.async.ImageManager;
import com.testin.agent.TestinAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerData {
    static HttpRequestQueue requestQueue;

    public static void fetch(final Context context) {
        // Without a network or a server the request fails quietly.
        Http.request(new Http.OnHttpResult() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A body that is not valid JSON is only printed and nothing is applied.
                    apply(context, new JSONObject(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int status_code, String error_message) {
            }
        }, ServerAPI.getServerUrl()
                + "?a=get"
                + "&country=" + Locale.getDefault().getCountry()
                + "&language=" + Locale.getDefault().getLanguage()
        );
    }

    /**
     * Each section has its own try, so a bad or missing field in one section reports the error and
     * the later sections still run.
     */
    public static void apply(final Context context, JSONObject server_data) {
        final SharedPreferences prefs = App.getPrefs();
        try {
            if (server_data.has("version")) {
                int version_code = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionCode;
                JSONObject version = server_data.getJSONObject("version");
                // Only a newer server versionCode sets the flag. An equal or older one leaves any
                // earlier flag and desc as they were.
                if (version.getInt("versionCode") > version_code) {
                    prefs.edit()
                            .putBoolean("version", true)
                            .putString("desc", version.getString("desc"))
                            .apply();
                }
            }
            if (server_data.has("daily")) {
                String daily_url = server_data.getString("daily");
                // A value shorter than three characters, such as an empty string, turns the daily
                // item off.
                if (daily_url.length() < 3) {
                    prefs.edit().putBoolean("daily", false).apply();
                } else {
                    prefs.edit().putBoolean("daily", true)
                            .putString("daily_url", daily_url).apply();
                    // the hub's daily item shows this image (its tip until it is opened) and icon
                    String image_url = server_data.optString("daily_image");
                    // The stored URL defaults to the new one, so a first download is never marked
                    // unread. Only a change from a previously stored URL is. The check must come
                    // before cacheImage, which records the new URL once the download succeeds.
                    if (!image_url.equals(prefs.getString("DAILY_IMAGE_CACHE_KEY", image_url)))
                        Preference.setDailyImageUnread(true);
                    cacheImage("DAILY_IMAGE_CACHE_KEY", image_url);
                    cacheImage("DAILY_ICON_CACHE_KEY", server_data.optString("daily_icon"));
                }
            } else {
                prefs.edit().putBoolean("daily", false).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
            TestinAgent.uploadException(context, "daily", e);
        }
        try {
            if (server_data.has("unlock")) {
                String unlock_url = server_data.getString("unlock");
                if (unlock_url.length() < 3) {
                    prefs.edit().putBoolean("unlock", false).apply();
                } else {
                    // unlock_new is set again on every apply that carries a usable URL, not only
                    // when the URL changes.
                    prefs.edit().putBoolean("unlock", true)
                            .putString("unlock_url", unlock_url)
                            .putBoolean("unlock_new", true).apply();
                }
            } else
                prefs.edit().putBoolean("unlock", false).apply();
        } catch (Exception e) {
            e.printStackTrace();
            TestinAgent.uploadException(context, "unlock", e);
        }
        try {
            if (server_data.has("icon")) {
                String icon_url = server_data.getString("icon");
                // Only values starting with "http" are downloaded. Anything else drops the stored
                // icon URL.
                if (icon_url.startsWith("http"))
                    cacheImage("icon_url", icon_url);
                else
                    prefs.edit().remove("icon_url").apply();
            } else
                prefs.edit().remove("icon_url").apply();
        } catch (Exception e) {
            e.printStackTrace();
            TestinAgent.uploadException(context, "icon", e);
        }
        try {
            if (server_data.has("themes")) {
                JSONArray themes = server_data.getJSONArray("themes");
                final int length = themes.length();
                StringBuilder names_string = new StringBuilder();
                for (int z = 0; z < length; z++) {
                    JSONObject theme = themes.getJSONObject(z);
                    // A theme's "url" field serves as both its name in the list and its image
                    // cache key.
                    String name = theme.getString("url");
                    names_string.append(name).append(";");
                    String theme_url = theme.getString("prev");
                    cacheImage(name, theme_url);
                }
                // Drops the trailing separator. For themes "a" and "b" the builder holds "a;b;"
                // and "a;b" is stored. An empty array stores "".
                if (length > 0)
                    names_string.deleteCharAt(names_string.length() - 1);
                prefs.edit().putString("themes-new", names_string.toString()).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
            TestinAgent.uploadException(context, "themes", e);
        }
        try {
            if (server_data.has("plugins")) {
                JSONArray plugins = server_data.getJSONArray("plugins");
                final int length = plugins.length();
                SharedPreferences.Editor editor = prefs.edit();
                HashSet<String> names = new HashSet<String>(length);
                for (int z = 0; z < length; z++) {
                    JSONObject plugin = plugins.getJSONObject(z);
                    String name = plugin.getString("name");
                    String desc = plugin.getString("desc");
                    String url = plugin.getString("url");
                    String icon_url = plugin.getString("icon");
                    String pkg_name = plugin.getString("pkg");
                    boolean hide = plugin.getBoolean("hide");
                    // Each plugin's icon key and entry key come from its package name, so two
                    // entries with the same pkg overwrite each other and appear once in the set.
                    String icon_id = "plugin.icon." + pkg_name;
                    cacheImage(icon_id, icon_url);
                    String id = "plugin." + pkg_name;
                    Plugin entry = new Plugin(name, desc, url, pkg_name,
                            icon_id, hide);
                    // The editor is applied only after the loop. If one entry lacks a field, none
                    // of this batch's plugin entries or the set are saved, although icons queued
                    // before that point still download.
                    editor.putString(id, entry.toString());
                    names.add(id);
                }
                editor.putStringSet("plugins", names).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
            TestinAgent.uploadException(context, "plugins", e);
        }
        try {
            if (server_data.has("help")) {
                JSONArray helps = server_data.getJSONArray("help");
                final int length = helps.length();
                HashSet<String> help_names = new HashSet<String>(length);
                for (int z = 0; z < length; z++) {
                    JSONObject help = helps.getJSONObject(z);
                    // The "help." prefix keeps help image keys apart from the theme keys, which
                    // use the bare url field.
                    String name = "help." + help.getString("url");
                    help_names.add(name);
                    String icon = help.getString("icon");
                    cacheImage(name, icon);
                }
                prefs.edit().putStringSet("help", help_names).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
            TestinAgent.uploadException(context, "help", e);
        }
        // A queue's thread runs once: the next apply makes a new one.
        if (requestQueue != null)
            requestQueue.start();
        // Clearing the field makes the first cacheImage of the next apply build a new queue.
        requestQueue = null;
    }

    /**
     * Resolves both paths canonically and requires the file to sit strictly inside the image
     * directory. A key such as "../x" resolves outside it and is rejected. An IOException counts
     * as outside.
     */
    private static boolean isInImageDir(File f) {
        try {
            String base = new File(ImageManager.imageDir).getCanonicalPath();
            return f.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * key is both the preference holding the source URL and the file name under the image
     * directory.
     */
    static void cacheImage(final String key, final String url) {
        if (!isInImageDir(new File(ImageManager.imageDir + key)))
            return;
        final SharedPreferences prefs = App.getPrefs();
        if (prefs.contains(key)) {
            final String old = prefs.getString(key, "");
            File old_file = new File(ImageManager.imageDir + key);
            // A stored URL that matches, with a non-empty file present, means nothing is fetched.
            // The same URL with a missing or empty file is fetched again. A different URL deletes
            // the old file at once.
            if (url.equals(old)) {
                if (old_file.exists() && old_file.length() > 0L) {
                    // skip if it's the same
                    return;
                }
            } else
                old_file.delete();
        }
        if (requestQueue == null)
            requestQueue = new HttpRequestQueue();
        HttpRequestQueue.Request req = new HttpRequestQueue.Request(url) {
            @Override
            public void onSuccess(HttpEntity entity) {
                try {
                    // Only streamed entities are written. Any other response leaves both the file
                    // and the preference untouched.
                    if (entity.isStreaming()) {
                        File file = new File(ImageManager.imageDir + key);
                        file.getParentFile().mkdirs();
                        FileOutputStream os = new FileOutputStream(file);
                        try {
                            // The image is decoded and re-encoded as PNG, a lossless format for
                            // which Android ignores the quality value of 50. If decoding returns
                            // null, compress throws and the catch below deletes the partial file.
                            Bitmap bitmap = BitmapFactory.decodeStream(entity
                                    .getContent());
                            bitmap.compress(Bitmap.CompressFormat.PNG, 50, os);
                            bitmap.recycle();
                        } finally {
                            os.close();
                        }
                        // The URL is recorded only after the stream is closed, so a stored URL
                        // always points to a completely written file.
                        App.getPrefs().edit().putString(key, url).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // no file is left that would pass for the cached image
                    new File(ImageManager.imageDir + key).delete();
                }
            }

            @Override
            public void onFailure(int status_code, String error_message) {
            }
        };
        requestQueue.enqueue(req);
    }
}
