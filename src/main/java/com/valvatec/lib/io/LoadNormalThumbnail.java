/*
 * Stores one pending request and lets LoadingTask run it on the loader thread; each load call
 * replaces the request and cancels the running one, and width and height only steer picture
 * downsampling.
 */
package com.valvatec.lib.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.valvatec.lib.async.LoadingTask;

/**
 * Makes the thumbnail of a picture (type 0) or video (type 1) on the device, caches it in
 * ImageMaster and hands it to the callback. A new request replaces the one in progress.
 */
public class LoadNormalThumbnail extends LoadingTask {
    String path;
    byte type;
    int width, height;
    ILoadComplete callback;

    public void load(String path, long dateTaken, byte type, ILoadComplete callback,
            int width, int height) {
        synchronized (this) {
            this.path = path;
            this.type = type;
            this.callback = callback;
            this.width = width;
            this.height = height;
        }
        reload();
    }

    @Override
    protected void doLoad() {
        String path;
        byte type;
        int width, height;
        ILoadComplete callback;
        // Copied under the lock so a newer request cannot mix with this one halfway.
        synchronized (this) {
            path = this.path;
            type = this.type;
            width = this.width;
            height = this.height;
            callback = this.callback;
        }
        Bitmap bitmap;
        if (type == 1) {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This first decode reads only the picture's size into options, without pixels.
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // The sample doubles while the halved picture still covers the requested size.
            // Example: 4000x3000 for 500x500 goes to 2, then 4; at 8 the height 375 is too small,
            // so it decodes at 1000x750.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            // Fresh options, so inJustDecodeBounds no longer applies and pixels are decoded.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        // A failed decode or a replaced request reports nothing; the callback runs on the loader
        // thread.
        if (bitmap != null && !isCancelled()) {
            ImageMaster.putBitmap(path, bitmap);
            callback.onBitmapLoaded(path, bitmap);
        }
    }

    public interface ILoadComplete {
        void onBitmapLoaded(String path, Bitmap bitmap);
    }
}
