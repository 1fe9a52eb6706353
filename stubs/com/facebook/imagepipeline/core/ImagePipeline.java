// Stand-in for Fresco com.facebook.imagepipeline (not served by any reachable registry): only the members this app calls.
package com.facebook.imagepipeline.core;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Holds the decoded bitmaps, keyed by image uri, that the drawee views share. */
public class ImagePipeline {

    private final LruCache<String, Bitmap> bitmapCache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public LruCache<String, Bitmap> getBitmapMemoryCache() {
        return bitmapCache;
    }

    public void clearMemoryCaches() {
        bitmapCache.evictAll();
    }
}
