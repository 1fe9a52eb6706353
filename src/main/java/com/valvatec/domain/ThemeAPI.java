/*
 * Turns the chosen theme name into the Context that lock screens read resources from, and keeps it
 * in static fields shared by every caller. init or applyTheme must run first, since loadTheme
 * builds on appContext. applyTheme stores the name, rebuilds the context and raises the changed
 * flag that isChanged reports. The picker pair copies a chosen picture into the custom theme file
 * and then applies the custom theme.
 */
package com.valvatec.domain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.valvatec.data.Configure;
import com.valvatec.data.Preference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The lock-screen theme, kept under the "theme" preference. A theme is "default" (this app's own look),
 * "_custom_theme_" (this app's look over the picture the user picked, kept in Configure.themeDir under that name)
 * or the package name of an installed theme package, whose resources the lock screens inflate through
 * getContext().
 */
public class ThemeAPI {
    public static final String DEFAULT = "default";
    public static final String CUSTOM = "_custom_theme_";

    static Context appContext;
    /**
     * Equals appContext itself for the default and custom themes, and after a failed package
     * lookup.
     */
    static Context themeContext;
    static boolean changed = false;

    /** Loads the theme the first time, and again for another application context. */
    public static void init(Context context) {
        // A different application context also triggers a reload, so the theme follows the new
        // context.
        if (themeContext == null || appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            loadTheme();
        }
    }

    /**
     * Builds the context of the current theme. A theme package that is no longer installed falls back to
     * the default theme.
     */
    public static void loadTheme() {
        String theme = getCurrentTheme();
        // Set before the lookup, so the default theme, the custom theme and a missing package all
        // end with the app's own context.
        themeContext = appContext;
        if (!DEFAULT.equals(theme) && !CUSTOM.equals(theme)) {
            try {
                themeContext = appContext.createPackageContext(theme, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Dropping the key makes getCurrentTheme return default from now on, which matches
                // the context already in place.
                Preference.getPreferences().edit().remove("theme").apply();
            }
        }
        changed = false;
    }

    public static Context getContext() {
        return themeContext;
    }

    public static String getCurrentTheme() {
        return Preference.getPreferences().getString("theme", DEFAULT);
    }

    /** True once a theme was applied after the lock screens last loaded theirs. */
    public static boolean isChanged() {
        return changed;
    }

    public static void applyTheme(Context context, String name) {
        appContext = context.getApplicationContext();
        Preference.getPreferences().edit().putString("theme", name).apply();
        // loadTheme clears changed, so the flag must be raised after it.
        loadTheme();
        changed = true;
    }

    /** Lets the user pick the picture of the custom theme; the result comes back to isThemePicked. */
    public static void startPicker(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Copies the picked picture to the custom theme file and applies the custom theme. False when nothing
     * was picked or the picture can't be read.
     */
    public static boolean isThemePicked(Activity activity, Intent data) {
        if (data == null || data.getData() == null) {
            return false;
        }
        Uri uri = data.getData();
        // Each pick overwrites the single custom theme file, because FileOutputStream truncates
        // it.
        File file = new File(Configure.themeDir + CUSTOM);
        file.getParentFile().mkdirs();
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop; each pass moves
                // up to 8 KB.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The custom theme is not applied when the copy fails.
            return false;
        }
        applyTheme(activity, CUSTOM);
        return true;
    }
}
