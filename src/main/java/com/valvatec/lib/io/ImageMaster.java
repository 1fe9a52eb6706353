/*
 * Shares one LRU bitmap cache across the app, sized in bytes: sizeOf charges each bitmap its byte
 * count, so with a 256 MB heap limit it holds up to 32 MB before evicting the least recently used.
 */
package com.valvatec.lib.io;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.valvatec.lock.async.ImageManager;

import java.io.File;

/**
 * The in-memory bitmap cache of thumbnails and icons, keyed by file path or package name; it keeps
 * up to an eighth of the heap.
 */
public class ImageMaster {

    static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static Bitmap getBitmap(String key) {
        return key == null ? null : cache.get(key);
    }

    public static void putBitmap(String key, Bitmap bitmap) {
        // LruCache rejects null keys and values, so nulls are dropped here.
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    /** True when the image is cached, or saved under ImageManager.imageDir. */
    public static boolean exists(String key) {
        return getBitmap(key) != null || new File(ImageManager.imageDir + key).length() > 0;
    }
}
