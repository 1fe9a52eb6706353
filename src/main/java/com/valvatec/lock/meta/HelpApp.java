/*
 * Sets an entry's icon on an ImageView, preferring a resource id and otherwise the bitmap stored
 * under its name.
 */
package com.valvatec.lock.meta;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.valvatec.lib.io.ImageMaster;
import com.valvatec.lock.async.ImageManager;

/**
 * An app the help panel recommends: "help." followed by its package name, and its icon, either a
 * resource or the image saved under that name.
 */
public class HelpApp {
    public String name;
    public int iconRes;

    public void loadIcon(ImageView view) {
        if (iconRes != 0) {
            view.setImageResource(iconRes);
            return;
        }
        // Cache first. On a miss the file in ImageManager.imageDir is decoded and put into
        // ImageMaster exactly as returned, so later calls skip the disk read.
        Bitmap bitmap = ImageMaster.getBitmap(name);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(ImageManager.imageDir + name);
            ImageMaster.putBitmap(name, bitmap);
        }
        view.setImageBitmap(bitmap);
    }
}
