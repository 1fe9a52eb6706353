/*
 * Shows a bitmap keyed by a photo path or package name. It takes the bitmap from the ImageMaster
 * cache at once or, on a miss, from a background loader. Each load call sets currentKey and either
 * shows the cached bitmap or clears the image. Loader callbacks drop results whose key no longer
 * matches, park the rest in currentBitmap and request a redraw. onDraw then moves the parked
 * bitmap into the view on the UI thread. The loader made by the first async miss is kept in
 * loadingTask and reused by later calls.
 */
package com.valvatec.lib.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valvatec.lib.async.LoadingTask;
import com.valvatec.lib.io.ImageMaster;
import com.valvatec.lib.io.LoadIconFromApp;
import com.valvatec.lib.io.LoadNormalThumbnail;
import com.valvatec.lib.io.LoadSafeThumbnail;

public class ReloadableImageView extends ImageView implements LoadIconFromApp.ILoadComplete, LoadNormalThumbnail.ILoadComplete, LoadSafeThumbnail.ILoadComplete {
    /**
     * Bitmap parked by a loader callback until the next onDraw applies it; null when nothing is
     * waiting.
     */
    Bitmap currentBitmap;
    /**
     * The path or package the view shows now. A load result for any other key is dropped.
     */
    volatile String currentKey;
    LoadingTask loadingTask;

    public ReloadableImageView(Context context) {
        super(context);
    }

    public ReloadableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReloadableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ReloadableImageView(Context context, AttributeSet attrs,
                        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void loadNormalThumbnail(String photoPath, long dateTaken, byte type, boolean asAsync) {
        currentKey = photoPath;
        // Dropping any parked bitmap keeps a result for the previous key from being applied over
        // this one.
        currentBitmap = null;
        if (photoPath == null) {
            setImageDrawable(null);
        } else {
            Bitmap bitmap = ImageMaster.getBitmap(photoPath);
            // On a cache miss this sets null, so the old image is cleared while the loader runs.
            setImageBitmap(bitmap);
            // With asAsync false, a miss just leaves the view empty.
            if (bitmap == null && asAsync) {
                LoadNormalThumbnail loader = (LoadNormalThumbnail) loadingTask;
                if (loader == null) {
                    loader = new LoadNormalThumbnail();
                    loadingTask = loader;
                }
                loader.load(photoPath, dateTaken, type, this, 114, 96);
            }
        }
    }

    public void loadSafeThumbnail(String photoPath, boolean asyncFirst) {
        currentKey = photoPath;
        currentBitmap = null;
        if (photoPath == null) {
            setImageDrawable(null);
        } else {
            Bitmap bitmap = ImageMaster.getBitmap(photoPath);
            setImageBitmap(bitmap);
            if (bitmap == null && asyncFirst) {
                LoadSafeThumbnail loader = (LoadSafeThumbnail) loadingTask;
                if (loader == null) {
                    loader = new LoadSafeThumbnail();
                    loadingTask = loader;
                }
                loader.load(photoPath, this);
            }
        }
    }

    public void loadIcon(String pkgName, boolean asyncFirst) {
        currentKey = pkgName;
        currentBitmap = null;
        Bitmap bitmap = ImageMaster.getBitmap(pkgName);
        setImageBitmap(bitmap);
        if (bitmap == null && asyncFirst) {
            LoadIconFromApp loader = (LoadIconFromApp) loadingTask;
            if (loader == null) {
                loader = new LoadIconFromApp();
                loadingTask = loader;
            }
            loader.load(pkgName, this);
        }
    }

    @Override
    public void onDrawableLoaded(String pkgName, BitmapDrawable bitmap) {
        // Only stores the result. postInvalidate may be called from any thread, and onDraw applies
        // the bitmap on the UI thread. A late result for a key the view no longer shows is dropped.
        if (!pkgName.equals(currentKey)) {
            return;
        }
        currentBitmap = bitmap.getBitmap();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentBitmap != null) {
            // A recycled bitmap is skipped, but the slot is cleared either way, so each parked
            // bitmap is applied at most once.
            if (!currentBitmap.isRecycled()) {
                setImageBitmap(currentBitmap);
            }
            currentBitmap = null;
        }
        try {
            // Draw errors are logged rather than thrown out of the draw pass.
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBitmapLoaded(String pkgName, Bitmap bitmap) {
        // Same key check and hand-off as onDrawableLoaded, for loaders that deliver a plain
        // Bitmap.
        if (!pkgName.equals(currentKey)) {
            return;
        }
        currentBitmap = bitmap;
        postInvalidate();
    }
}
