/*
 * Fixed paths shared across the app. The static initializer needs App.getContext() to return a
 * context at first use, because it asks for the files directory. cachePath and iconDir both point
 * at ImageManager.imageDir, which is created here. The theme directory lives in the app's private
 * files directory.
 */
package com.valvatec.data;

import android.content.Context;
import android.os.Environment;

import com.valvatec.lock.App;
import com.valvatec.lock.async.ImageManager;

import java.io.File;

/**
 * Paths and fixed strings. The directories end with '/', since callers append file names to
 * them; they are made when this class is first used.
 */
public class Configure {
    /** Root of the shared storage, where the file browser starts (no trailing '/'). */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** ServerData caches the server's images (the daily image and icons) in ImageManager.imageDir: both read them there. */
    public static final String cachePath;
    public static final String iconDir;
    public static final String themeDir;

    /** Prefix for the plugin icon names that ServerData stores: the files it cached them to. */
    public static final String ICON_URL_PREFIX = "file://" + ImageManager.imageDir;

    /** Intent extra keys. [0]: the password mode (1 digits, 2 pattern, 6 email) for SetupPasswordActivity. */
    public static final String[] extraKeys = {"mode"};

    static {
        Context context = App.getContext();
        // The shared image directory is created before it is handed out, so callers can write into
        // it directly.
        new File(ImageManager.imageDir).mkdirs();
        cachePath = ImageManager.imageDir;
        iconDir = ImageManager.imageDir;
        // Private to the app, so no storage permission is needed to use it.
        themeDir = makeDir(context.getFilesDir(), "theme");
    }

    private static String makeDir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        // The trailing '/' lets callers append a file name directly.
        return dir.getAbsolutePath() + "/";
    }
}
