/*
 * Keeps one pending request, a package and a callback, and lets LoadingTask run it on the loader
 * thread; each load call replaces the request and cancels the running one.
 */
package com.valvatec.lib.io;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.valvatec.lib.async.LoadingTask;
import com.valvatec.lock.App;

/**
 * Loads an installed app's launcher icon as a bitmap, caches it in ImageMaster under the package
 * name and hands it to the callback. A new request replaces the one in progress.
 */
public class LoadIconFromApp extends LoadingTask {
    String pkgName;
    ILoadComplete callback;

    public void load(String pkgName, ILoadComplete callback) {
        synchronized (this) {
            this.pkgName = pkgName;
            this.callback = callback;
        }
        reload();
    }

    @Override
    protected void doLoad() {
        String pkgName;
        ILoadComplete callback;
        // Both fields are copied under the lock so a load call arriving mid-run cannot pair one
        // request's package with another's callback.
        synchronized (this) {
            pkgName = this.pkgName;
            callback = this.callback;
        }
        Drawable icon;
        try {
            icon = App.getContext().getPackageManager().getApplicationIcon(pkgName);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package ends the load with no callback.
            return;
        }
        Bitmap bitmap;
        if (icon instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) icon).getBitmap();
        } else {
            // Drawables that are not bitmaps are drawn into a new bitmap; intrinsic sizes are -1
            // when a drawable has none, so at least 1x1 is used.
            int w = Math.max(1, icon.getIntrinsicWidth()), h = Math.max(1, icon.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, w, h);
            icon.draw(new Canvas(bitmap));
        }
        // A replaced request neither caches nor reports its icon. The callback runs on the loader
        // thread, not the UI thread.
        if (!isCancelled()) {
            ImageMaster.putBitmap(pkgName, bitmap);
            callback.onDrawableLoaded(pkgName, new BitmapDrawable(App.getContext().getResources(), bitmap));
        }
    }

    public interface ILoadComplete {
        void onDrawableLoaded(String pkgName, BitmapDrawable drawable);
    }
}
