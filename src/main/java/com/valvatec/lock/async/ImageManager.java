/*
 * Shows images on ImageViews through a shared in-memory Bitmap cache, which serves as a one-time
 * hand-off slot, backed by PNG files under imageDir. saveBitmap writes the files and isImageSaved
 * checks the cache or the file. loadImage shows a cached bitmap at once. Otherwise it decodes the
 * file on the executor and posts the result to the main thread, which puts it in the cache and
 * shows it. displayCachedBitmap removes each bitmap from the cache once it has been shown.
 */
package com.valvatec.lock.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.testin.agent.TestinAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageManager
{

    public static final String imageDir = Environment.getExternalStorageDirectory() + "/.superlock/h/";
    /**
     * The limit passed to the cache is a quarter of the JVM's maximum heap value.
     */
    public static final LruCache memoryCache = new LruCache<String, Bitmap>((int) ((Runtime.getRuntime().maxMemory()) * 0.25f));
    /**
     * Every method here reads and writes through this reference, so they all share one cache.
     */
    public static LruCache bitmapCache = memoryCache;
    /**
     * Five core threads and a 64-slot queue. The pool grows toward 8 only once the queue is full.
     * Beyond that, the oldest waiting task is dropped for the new one. Extra idle threads end after
     * 5 seconds.
     */
    static Executor executor = new ThreadPoolExecutor(5, 8, 5, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(64),
            new ThreadPoolExecutor.DiscardOldestPolicy());

    public static boolean isImageSaved(String filePath)
    {
        // True when the bitmap is cached or the file exists with a length above zero; a missing
        // file reports length 0, so either test alone yields false.
        boolean result = true;
        if (bitmapCache.get(filePath) == null)
        {
            File file = new File(imageDir + filePath);
            boolean b = file.exists();
            long length = file.length();
            if (!b || length <= 0)
            {
                result = false;
            }
        }

        return result;
    }

    public static void saveBitmap(String bucketItem, Bitmap bitmap)
    {
        try
        {
            // The directory is not created here, and any failure to open or write the file is
            // printed and swallowed, so callers get no signal.
            File file = new File(ImageManager.imageDir + bucketItem);
            FileOutputStream fos = new FileOutputStream(file);
            try
            {
                // PNG is lossless, so the quality value 50 is ignored by the compressor.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
            } finally
            {
                fos.close();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void loadImage(final ImageView imageView, final String bucketItem, final boolean fromDisk)
    {
        // A hit shows the cached bitmap and also evicts it, so a second call for the same key must
        // load it again.
        boolean displayed = displayCachedBitmap(imageView, bucketItem);
        if (displayed)
        {
            return;
        }

        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // When fromDisk is false or another task has already cached the key, the task ends
                // without showing anything.
                if (fromDisk && bitmapCache.get(bucketItem) == null)
                {
                    Bitmap bitmap = BitmapFactory.decodeFile(imageDir + bucketItem);
                    try
                    {
                        // hand the decoded bitmap over to the UI thread
                        new Handler(imageView.getContext().getMainLooper()).post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Runs on the main thread, so a bitmap cached by another task in
                                // the meantime is shown first, and this decoded one is dropped.
                                if (!displayCachedBitmap(imageView, bucketItem))
                                {
                                    // The bitmap is put and then shown through the same helper,
                                    // which removes it from the cache again.
                                    bitmapCache.put(bucketItem, bitmap);
                                    displayCachedBitmap(imageView, bucketItem);
                                }
                            }
                        });
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        TestinAgent.uploadException(imageView.getContext(),"img fails",e);
                    }
                }
            }
        });
    }

    // Shows a cached bitmap and evicts it from the cache; recycled bitmaps are only evicted.
    public static boolean displayCachedBitmap(ImageView imageView, String bucketItem)
    {
        Bitmap bitmap = (Bitmap) bitmapCache.get(bucketItem);
        if (bitmap != null)
        {
            if (!bitmap.isRecycled())
            {
                imageView.setImageBitmap(bitmap);
                bitmapCache.remove(bucketItem);
                return true;
            } else
            {
                bitmapCache.remove(bucketItem);
            }
        }
        return false;
    }
}
