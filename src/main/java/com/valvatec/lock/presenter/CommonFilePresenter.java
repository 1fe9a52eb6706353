/*
 * Runs vault work for one CommonFileUIController. Each public call shows a loading or progress
 * state, queues work on a static single-thread executor and posts results back through a
 * main-looper Handler. Because that executor is shared by every instance, tasks from all screens
 * run one at a time in submission order. List results go through post, which drops them after
 * detach, while progress and completion of moves are delivered regardless.
 */
package com.valvatec.lock.presenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.valvatec.data.media.Folder;
import com.valvatec.data.media.MediaCore;
import com.valvatec.domain.media.MediaAPI;
import com.valvatec.lock.App;
import com.valvatec.lock.io.FileDBHelper;
import com.valvatec.lock.meta.MCommonFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The file vault: lists the device's files, hides any file (vault type 2) and restores hidden ones.
 * The work runs on one background thread shared by all screens; the results come back on the main
 * thread.
 */
public class CommonFilePresenter {

    /**
     * Used both to select folder rows and as the type stamped on every File and Folder built here.
     */
    private static final byte TYPE = 2;
    /**
     * Static and single-threaded, so a long move delays a later folder load from any screen.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CommonFileUIController controller;
    private Context context;
    /**
     * Volatile because cancel writes it on the main thread while the loop in move reads it on the
     * worker thread.
     */
    private volatile boolean cancelled;

    public CommonFilePresenter(CommonFileUIController controller) {
        this.controller = controller;
    }

    /**
     * Loaded lists are handed to the controller only while it is attached.
     */
    public void attach(Context context) {
        // Only whether context is null matters; post checks it before delivering list results.
        this.context = context;
    }

    public void detach() {
        context = null;
    }

    /**
     * The entries of dir without hidden ones, directories first.
     */
    public void listCommonFiles(final File dir) {
        // hideLoading is sent inside the posted result, so it is skipped along with the result
        // when the presenter has been detached.
        controller.showLoading();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                List files = MCommonFile.listDirectoriesFirst(dir);
                // Copied to an array on the worker thread, so the main thread receives a fixed
                // snapshot.
                final File[] array = (File[]) files.toArray(new File[files.size()]);
                post(new Runnable() {
                    @Override
                    public void run() {
                        controller.hideLoading();
                        controller.showFiles(array);
                    }
                });
            }
        });
    }

    /**
     * The vault's folders, sorted by name.
     */
    public void loadFolders() {
        controller.showLoading();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Folder> folders = new ArrayList<Folder>();
                SQLiteDatabase db = database();
                // Each folder entry of this type becomes a Folder whose file names are read from
                // that folder's own table, all on the worker thread.
                for (Object entry : FileDBHelper.FolderEntry.queryByType(db, TYPE).values()) {
                    folders.add(newFolder(db, (FileDBHelper.FolderEntry) entry));
                }
                // Orders names ignoring case, e.g. "alpha" before "Beta".
                Collections.sort(folders, new Comparator<Folder>() {
                    @Override
                    public int compare(Folder a, Folder b) {
                        return a.name.compareToIgnoreCase(b.name);
                    }
                });
                post(new Runnable() {
                    @Override
                    public void run() {
                        controller.hideLoading();
                        controller.showFolders(folders.toArray(new Folder[folders.size()]));
                    }
                });
            }
        });
    }

    /**
     * The vault folder with the id, or null when the vault has no such folder.
     */
    public void loadFolder(final String id) {
        controller.showLoading();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = database();
                // Queries the whole type map and then looks the id up; an id that isn't present
                // gives null, which is passed on to showFolder.
                Object entry = FileDBHelper.FolderEntry.queryByType(db, TYPE).get(id);
                final Folder folder = entry == null ? null : newFolder(db, (FileDBHelper.FolderEntry) entry);
                post(new Runnable() {
                    @Override
                    public void run() {
                        controller.hideLoading();
                        controller.showFolder(folder);
                    }
                });
            }
        });
    }

    /**
     * Moves the files of the device into the vault.
     */
    public void hideCommonFiles(List<File> files) {
        // Wraps device files with only name, path and type set. encrypted keeps its default, and
        // move calls hide for every File whose encrypted is false.
        ArrayList<com.valvatec.data.media.File> items = new ArrayList<com.valvatec.data.media.File>();
        for (File file : files) {
            com.valvatec.data.media.File item = new com.valvatec.data.media.File();
            item.name = file.getName();
            item.path = file.getAbsolutePath();
            item.type = TYPE;
            items.add(item);
        }
        move(items);
    }

    /**
     * Restores the hidden files of the folder to where they were hidden from; null files stops the
     * restore that is running.
     */
    public void processFiles(Folder folder, com.valvatec.data.media.File[] files) {
        // A null array doubles as a cancel request. An empty one still runs move: the dialog opens
        // and closes, and reload fires.
        if (files == null) {
            cancel();
        } else {
            ArrayList<com.valvatec.data.media.File> items = new ArrayList<com.valvatec.data.media.File>();
            Collections.addAll(items, files);
            move(items);
        }
    }

    /**
     * Stops a running operation after the current file.
     */
    public void cancel() {
        cancelled = true;
    }

    private void move(final ArrayList<com.valvatec.data.media.File> files) {
        // If storage can't be prepared, nothing is shown or queued and the controller gets no
        // callback.
        if (!MediaCore.prepareStorage(App.getContext())) return;
        // Reset before queuing, so a cancel left over from an earlier move doesn't stop this one.
        cancelled = false;
        controller.showProgressDialog();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final int total = files.size();
                int done = 0;
                for (com.valvatec.data.media.File file : files) {
                    // Checked before each file, so a cancel takes effect after the file in
                    // progress; the closing callbacks still run.
                    if (cancelled) break;
                    // The direction is chosen per file: encrypted files are restored, others are
                    // hidden, so one list may mix both.
                    if (file.encrypted) MediaAPI.getInstance().restore(file);
                    else MediaAPI.getInstance().hide(file);
                    // A final copy for the runnable. With 3 files the screen gets
                    // updateProgress(3,1), (3,2), then (3,3).
                    final int progress = ++done;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            controller.updateProgress(total, progress);
                        }
                    });
                }
                // Posted after every progress message, and the handler runs messages in order, so
                // the dialog closes after the last update.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        controller.hideProgressDialog();
                        controller.reload();
                    }
                });
            }
        });
    }

    private void post(final Runnable result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Context is read on the main thread when the message runs, so a detach between
                // queuing and delivery drops the result.
                if (context != null) result.run();
            }
        });
    }

    /**
     * Maps a folder row to a Folder: bucket id, name and url become id, name and path, and the
     * folder is marked encrypted.
     */
    private static Folder newFolder(SQLiteDatabase db, FileDBHelper.FolderEntry entry) {
        Folder folder = new Folder();
        folder.id = entry.bucketId;
        folder.name = entry.bucketName;
        folder.path = entry.bucketUrl;
        folder.type = TYPE;
        folder.encrypted = true;
        // Each folder's files live in the table named by buildFileKey(bucketId, TYPE); only the
        // names are read, sorted by name.
        Cursor cursor = db.query(FileDBHelper.FolderEntry.buildFileKey(entry.bucketId, TYPE),
                new String[]{FileDBHelper.FileEntry.FILE_NAME}, null, null, null, null, FileDBHelper.FileEntry.FILE_NAME);
        while (cursor.moveToNext()) {
            com.valvatec.data.media.File file = new com.valvatec.data.media.File();
            file.name = cursor.getString(0);
            // The name is appended directly to bucketUrl, so bucketUrl must end with a separator,
            // as in "/v/a/" + "x.jpg".
            file.path = entry.bucketUrl + file.name;
            file.type = TYPE;
            file.encrypted = true;
            folder.files.add(file);
        }
        cursor.close();
        return folder;
    }

    private static SQLiteDatabase database() {
        // Obtained for each task through FileDBHelper on App's context.
        return FileDBHelper.getInstance(App.getContext()).getWritableDatabase();
    }
}
