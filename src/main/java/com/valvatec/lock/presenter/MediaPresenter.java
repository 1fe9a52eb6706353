/*
 * Each instance has its own single-thread worker for folder loads and moves. Thumbnails use a
 * static two-thread pool and a static cache that every instance shares. Folder results return
 * through the main-looper handler and are dropped after detach. Moves report progress, completion
 * and a reload in any case, checking a volatile flag between files for cancel.
 */
package com.valvatec.lock.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.valvatec.data.media.File;
import com.valvatec.data.media.Folder;
import com.valvatec.data.media.MediaCore;
import com.valvatec.domain.media.MediaAPI;
import com.valvatec.lock.di.ApplicationModule;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the device's and the vault's media for a MediaUIController and moves items between them:
 * a hidden item goes back to the device, an item of the device goes into the vault. The work runs
 * on a background thread; the results come back on the main thread.
 */
public class MediaPresenter {

    /**
     * Keyed by file path and shared by every presenter, so a thumbnail made on one screen appears
     * at once on another; the limit is 64 entries.
     */
    private static final LruCache<String, Bitmap> thumbnails = new LruCache<String, Bitmap>(64);
    /**
     * Separate from the worker, so thumbnails keep arriving while a long move runs.
     */
    private static final ExecutorService thumbnailLoader = Executors.newFixedThreadPool(2);

    /**
     * Per instance, so loads and moves from two screens can run at the same time.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaUIController controller;
    private Context context;
    private volatile boolean cancelled;

    public MediaPresenter(MediaUIController controller) {
        this.controller = controller;
    }

    /**
     * Loaded folders are handed to the controller only while it is attached.
     */
    public void attach(Context context) {
        this.context = context;
    }

    public void detach() {
        context = null;
    }

    /**
     * hidden picks the vault's folders over the device's.
     */
    public void loadFolders(final boolean hidden, final boolean isVideo) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Folder> folders = MediaAPI.getInstance().getFolders(hidden, isVideo);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread at delivery, so a detach while the query runs
                        // drops the folders.
                        if (context != null) controller.showItems(folders);
                    }
                });
            }
        });
    }

    public void loadFolder(final String id, final boolean hidden, final boolean isVideo) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final Folder folder = MediaAPI.getInstance().getFolder(id, hidden, isVideo);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (context != null) controller.showFolder(folder);
                    }
                });
            }
        });
    }

    /**
     * Removes the items (folders or files) from where they are shown: hidden ones are restored to
     * the device, the device's ones are hidden in the vault.
     */
    public void deleteItems(final ArrayList items) {
        // Checked before anything is queued; when storage isn't ready the call does nothing and
        // the controller hears nothing.
        if (!MediaCore.prepareStorage(ApplicationModule.getInstance().getContext())) return;
        final ArrayList<File> files = new ArrayList<File>();
        for (Object item : items) {
            // Folders are flattened into their files on the caller's thread; any other item must
            // be a File for the cast.
            if (item instanceof Folder) files.addAll(((Folder) item).files);
            else files.add((File) item);
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                move(files);
            }
        });
    }

    /**
     * Hides the photos or videos picked in another app (media store or file uris).
     */
    public void importMedia(final ArrayList<Uri> uris, final boolean isVideo) {
        if (!MediaCore.prepareStorage(ApplicationModule.getInstance().getContext())) return;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<File> files = new ArrayList<File>();
                for (Uri uri : uris) {
                    // Uris that MediaAPI can't resolve come back null and are skipped; if none
                    // resolve, move returns at once.
                    File file = MediaAPI.getInstance().getFile(uri, isVideo);
                    if (file != null) files.add(file);
                }
                move(files);
            }
        });
    }

    /**
     * Stops a running operation after the current item.
     */
    public void cancel() {
        cancelled = true;
    }

    private void move(ArrayList<File> files) {
        final int total = files.size();
        // With an empty list, no loading, progress or reload is posted.
        if (total == 0) return;
        // Reset on the worker thread when the move begins, so a cancel issued while this task
        // waited in the queue is cleared.
        cancelled = false;
        // Posted because move runs on the worker thread, and the controller is driven from the
        // main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                controller.showLoading();
            }
        });
        int done = 0;
        for (File file : files) {
            // Checked between files, so the file in progress finishes first.
            if (cancelled) break;
            if (file.encrypted) MediaAPI.getInstance().restore(file);
            else MediaAPI.getInstance().hide(file);
            // With 4 files the screen gets showProgress(4,1,false) through (4,4,false).
            final int progress = ++done;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    controller.showProgress(total, progress, false);
                }
            });
        }
        // done counts the files moved before any cancel; a cancel after two of four files gives
        // showProgress(4,2,true).
        final int progress = done;
        handler.post(new Runnable() {
            @Override
            public void run() {
                controller.showProgress(total, progress, true);
                controller.hideProgressDialog();
                controller.reloadMedia();
            }
        });
    }

    public void loadThumbnail(Folder folder, ImageView view, boolean load) {
        // An empty folder clears the tag too, so a thumbnail still loading for this view's earlier
        // file won't be set.
        if (folder.getFileCount() == 0) {
            view.setTag(null);
            view.setImageDrawable(null);
        } else {
            // A folder's thumbnail is the thumbnail of its first file.
            loadThumbnail(folder.getFile(0), view, load);
        }
    }

    /**
     * Shows a cached thumbnail at once. Otherwise, with load (the list is at rest), the thumbnail
     * is made in the background and shown if the view still shows the same file.
     */
    public void loadThumbnail(final File file, final ImageView view, boolean load) {
        final String key = file.path;
        // The tag records which file the view now shows; a recycled view gets a new tag, and the
        // final check compares against it.
        view.setTag(key);
        Bitmap cached = thumbnails.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // Cleared so that a recycled view doesn't show the previous file's image while waiting.
        view.setImageDrawable(null);
        // With load false, a cache miss leaves the view empty until a later call passes true.
        if (!load) return;
        thumbnailLoader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = MediaAPI.getInstance().getThumbnail(file);
                // A failed thumbnail isn't cached, so it is tried again on the next call.
                if (bitmap == null) return;
                // Cached even if the view has moved on, so scrolling back finds it.
                thumbnails.put(key, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Compares tags on the main thread, where adapters also set them, so a
                        // view rebound to another file keeps that file's image.
                        if (key.equals(view.getTag())) view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}
