// Stand-in for ByakuGallery com.diegocarloslima.byakugallery.lib (not served by any reachable registry): only the members this app calls.
package com.diegocarloslima.byakugallery.lib;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * The drawable of an image file, decoded off the main thread at most as large as the view (or the
 * screen while the view has no size yet) and then set on the view.
 */
public class TileBitmapDrawable extends BitmapDrawable {

    public interface OnInitializeListener {
        void onStartInitialization();

        void onFinishInitialization(TouchImageView view);
    }

    public interface OnLoadBitmapListener {
        void onLoadPartialBitmap(TileBitmapDrawable drawable);

        void onLoadCompleted(TileBitmapDrawable drawable);

        void onError();
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    TileBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    public static void attachTileBitmapDrawable(final ImageView imageView, String path, Drawable placeHolder,
            final OnInitializeListener listener) {
        if (listener != null) {
            listener.onStartInitialization();
        }
        load(imageView, path, placeHolder, new Runnable() {
            @Override
            public void run() {
                // Called when the load has ended, with or without an image.
                if (listener != null) {
                    listener.onFinishInitialization(
                            imageView instanceof TouchImageView ? (TouchImageView) imageView : null);
                }
            }
        }, null);
    }

    public static void attachTileBitmapDrawable(ImageView imageView, String path, Drawable placeHolder,
            OnLoadBitmapListener listener) {
        load(imageView, path, placeHolder, null, listener);
    }

    private static void load(final ImageView imageView, final String path, Drawable placeHolder,
            final Runnable onFinish, final OnLoadBitmapListener listener) {
        imageView.setImageDrawable(placeHolder);
        DisplayMetrics metrics = imageView.getResources().getDisplayMetrics();
        final int maxWidth = imageView.getWidth() > 0 ? imageView.getWidth() : metrics.widthPixels;
        final int maxHeight = imageView.getHeight() > 0 ? imageView.getHeight() : metrics.heightPixels;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, maxWidth, maxHeight);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            TileBitmapDrawable drawable = new TileBitmapDrawable(imageView.getResources(), bitmap);
                            imageView.setImageDrawable(drawable);
                            if (listener != null) {
                                listener.onLoadCompleted(drawable);
                            }
                        } else if (listener != null) {
                            listener.onError();
                        }
                        if (onFinish != null) {
                            onFinish.run();
                        }
                    }
                });
            }
        }).start();
    }

    static Bitmap decode(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The whole image is decoded in one pass here, subsampled by a power of two, unlike
        // ByakuGallery, which decodes the visible regions in tiles.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= maxWidth
                && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
