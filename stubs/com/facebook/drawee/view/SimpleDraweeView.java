// Stand-in for Fresco com.facebook.drawee (not served by any reachable registry): only the members this app calls.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Shows the image of a file:// uri (or a plain path) or a res://package/id uri. File images are
 * decoded at most screen-sized and kept in the pipeline's shared memory cache. Other schemes are
 * not fetched and leave the view empty.
 */
public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        if (uri == null) {
            setImageDrawable(null);
        } else if ("res".equals(scheme)) {
            setImageResource(Integer.parseInt(uri.getLastPathSegment()));
        } else if (scheme == null || "file".equals(scheme)) {
            LruCache<String, Bitmap> cache = Fresco.getImagePipeline().getBitmapMemoryCache();
            String key = uri.toString();
            Bitmap bitmap = cache.get(key);
            if (bitmap == null) {
                // In this stub the file is decoded synchronously on the calling thread, unlike
                // Fresco, which decodes in the background.
                bitmap = decode(uri.getPath());
                if (bitmap != null) {
                    cache.put(key, bitmap);
                }
            }
            setImageBitmap(bitmap);
        } else {
            setImageDrawable(null);
        }
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels
                && options.outHeight / (sampleSize * 2) >= metrics.heightPixels) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
