/*
 * A process-wide singleton that turns app icons and photo or video files into bitmaps for
 * AnimationImageViews. Every bitmap goes into one LRU cache, keyed by package name or file path.
 * Screens call attach before loading and detach when done, and a count of attached screens decides
 * when the cache is emptied. Everything runs on the caller's thread.
 */
package com.valvatec.lock.presenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.LruCache;

import com.valvatec.data.media.File;
import com.valvatec.lock.views.views.AnimationImageView;

/**
 * Loads app icons and file previews into image views and keeps the recent ones in memory while some screen is attached.
 */
public class LoadImagePresenter {

    /**
     * The target length of the shorter side for photo previews; it sets the decode sample size,
     * not an exact size.
     */
    private static final int PREVIEW_SIZE = 128;

    private static LoadImagePresenter instance;

    /**
     * sizeOf isn't overridden, so capacity counts entries: at most 100 bitmaps, whatever their
     * size.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(100);
    private Context context;
    /**
     * The number of attach calls not yet matched by detach.
     */
    private int attached;

    public static synchronized LoadImagePresenter getInstance() {
        if (instance == null) {
            instance = new LoadImagePresenter();
        }
        return instance;
    }

    public void attach(Context context) {
        // Holds the application context, so no screen is kept. attach must run at least once
        // before loadAppIcon, because context starts null.
        this.context = context.getApplicationContext();
        attached++;
    }

    /**
     * When the last attached screen detaches, the cached images are dropped.
     */
    public void detach() {
        // A detach with no matching attach is ignored rather than driving the count negative. With
        // two screens attached, the first detach keeps the cache.
        if (attached > 0 && --attached == 0) {
            cache.evictAll();
        }
    }

    /**
     * Shows the package's icon, fading it in when animate is set and it was not cached yet. A package that is not
     * installed gets the default app icon.
     */
    public void loadAppIcon(AnimationImageView imageView, String packageName, boolean animate) {
        Bitmap bitmap = cache.get(packageName);
        if (bitmap != null) {
            // Cached images are shown without the fade.
            imageView.setImage(bitmap, false);
            return;
        }
        PackageManager pm = context.getPackageManager();
        Drawable icon;
        try {
            icon = pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package falls back to the default activity icon, which is then cached
            // under that package's name.
            icon = pm.getDefaultActivityIcon();
        }
        bitmap = toBitmap(icon);
        cache.put(packageName, bitmap);
        imageView.setImage(bitmap, animate);
    }

    /**
     * Shows a small preview of a photo, or a frame of a video, from the file's path. A file that cannot be read
     * shows nothing.
     */
    public void loadFilePreview(File file, AnimationImageView imageView, boolean animate) {
        Bitmap bitmap = cache.get(file.path);
        if (bitmap == null) {
            // Type 1 gets a video frame thumbnail; every other type is decoded as an image.
            if (file.type == 1) {
                bitmap = ThumbnailUtils.createVideoThumbnail(file.path, MediaStore.Images.Thumbnails.MINI_KIND);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the dimensions, so the full image isn't loaded just to
                // size the sample.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.path, options);
                options.inJustDecodeBounds = false;
                // Samples from the shorter side. For a 4000x3000 photo, 3000/128 = 23, which
                // BitmapFactory rounds down to 16. For an 80-pixel side, or an unreadable file
                // reporting -1, the result is 0, which is raised to 1.
                options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / PREVIEW_SIZE);
                bitmap = BitmapFactory.decodeFile(file.path, options);
            }
            // A failed decode clears the view and caches nothing, so the next call tries again.
            if (bitmap == null) {
                imageView.setImageDrawable(null);
                return;
            }
            cache.put(file.path, bitmap);
            imageView.setImage(bitmap, animate);
        } else {
            imageView.setImage(bitmap, false);
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is reused as is, so the cache shares it with the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1; clamping to 1 keeps createBitmap from
        // throwing and gives a 1x1 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
