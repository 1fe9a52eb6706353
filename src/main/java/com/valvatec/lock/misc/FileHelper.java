/*
 * Checks and prepares the theme folder. It copies a theme package's "preview1" drawable into that
 * folder as a PNG, reading the drawable from the other package's resources through the package
 * manager. savePreview reports failure only by returning false and logging.
 */
package com.valvatec.lock.misc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.valvatec.data.Configure;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The theme folder (Configure.themeDir). A theme package installed on the device is taken into it by
 * extracting its preview there; the themes page then offers it to apply.
 */
public class FileHelper {
    final Context context;

    public FileHelper(Context context) {
        // Keeps the application context, since only the package manager is needed.
        this.context = context.getApplicationContext();
    }

    public boolean isAvailable() {
        File dir = new File(Configure.themeDir);
        // Both checks must pass: the path must exist as a directory and be writable.
        return dir.isDirectory() && dir.canWrite();
    }

    /** Keeps the previews out of the media scanner. */
    public void prepare() throws IOException {
        // createNewFile leaves an existing .nomedia alone and throws IOException when the folder
        // is missing.
        new File(Configure.themeDir, ".nomedia").createNewFile();
    }

    /** Takes theme package theme, for the app packageName, into the theme folder. */
    public void extract(String packageName, String theme) {
        // The target is themeDir with the theme package name appended, so extracting the same
        // theme again overwrites the same file.
        savePreview(theme, Configure.themeDir + theme);
    }

    /**
     * Writes the preview (drawable "preview1") of theme package theme to the file. False when the package
     * or its preview can't be read.
     */
    public boolean savePreview(String theme, String file) {
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(theme);
            // getIdentifier returns 0 when the package has no such drawable. getDrawable(0) then
            // throws Resources.NotFoundException, which the catch below handles.
            int id = res.getIdentifier("preview1", "drawable", theme);
            Bitmap preview = ((BitmapDrawable) res.getDrawable(id)).getBitmap();
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 has no effect for PNG, which is lossless.
            preview.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return true;
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException | IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
