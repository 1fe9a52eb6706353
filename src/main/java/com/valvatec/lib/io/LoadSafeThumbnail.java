/*
 * Holds one pending request and runs it through LoadingTask on the loader thread; each load
 * replaces the request and cancels the running one.
 */
package com.valvatec.lib.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valvatec.data.media.MediaCore;
import com.valvatec.lib.async.LoadingTask;

/**
 * Reads the thumbnail kept for a hidden file (saved when it was hidden), caches it in ImageMaster
 * under the file's path and hands it to the callback. A new request replaces the one in progress.
 */
public class LoadSafeThumbnail extends LoadingTask {
    String path;
    ILoadComplete callback;

    public void load(String path, ILoadComplete callback) {
        synchronized (this) {
            this.path = path;
            this.callback = callback;
        }
        reload();
    }

    @Override
    protected void doLoad() {
        String path;
        ILoadComplete callback;
        synchronized (this) {
            path = this.path;
            callback = this.callback;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(MediaCore.getThumbPath(path, true));
        if (bitmap != null && !isCancelled()) {
            // Cached under the file's own path, not the thumbnail's, so ImageMaster lookups by
            // media path find it; a missing thumbnail or a replaced request reports nothing.
            ImageMaster.putBitmap(path, bitmap);
            callback.onBitmapLoaded(path, bitmap);
        }
    }

    public interface ILoadComplete {
        void onBitmapLoaded(String path, Bitmap bitmap);
    }
}
