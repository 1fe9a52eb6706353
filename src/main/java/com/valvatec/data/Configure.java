package com.valvatec.data;

import android.content.Context;
import android.os.Environment;

import com.valvatec.lock.App;

import java.io.File;

/**
 * Paths and fixed strings. The directories end with '/', since callers append file names to
 * them; they are made when this class is first used.
 */
public class Configure {
    /** Root of the shared storage, where the file browser starts (no trailing '/'). */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String cachePath;
    public static final String iconDir;
    public static final String themeDir;

    /**
     * Prefix for the plugin icon paths the server hands out. The server is set by the system
     * property "valvatec.server".
     */
    public static final String ICON_URL_PREFIX = System.getProperty("valvatec.server", "http://127.0.0.1:8080") + "/";

    /** Intent extra keys. [0]: the password mode (1 digits, 2 pattern, 6 email) for SetupPasswordActivity. */
    public static final String[] extraKeys = {"mode"};

    static {
        Context context = App.getContext();
        cachePath = makeDir(context.getCacheDir(), "cache");
        iconDir = makeDir(context.getFilesDir(), "icon");
        themeDir = makeDir(context.getFilesDir(), "theme");
    }

    private static String makeDir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
