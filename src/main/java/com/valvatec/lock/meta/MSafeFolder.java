/*
 * Keeps an in-memory map of folder entries keyed by bucket id, loaded from the file database for
 * one folder type at a time. execute picks the type and runs the caller's Runnable through the
 * shared loader. delete, save and update then change the database and the map together, so
 * getFolders stays in step with storage.
 */
package com.valvatec.lock.meta;

import android.database.sqlite.SQLiteDatabase;

import com.valvatec.lib.async.LoadingTask;
import com.valvatec.lock.App;
import com.valvatec.lock.Cleaner;
import com.valvatec.lock.io.FileDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MSafeFolder {
    static final Map folders = new HashMap(); // bucketId -> FolderEntry
    /**
     * Starts at -1, so the first execute with any other type takes the reload branch.
     */
    static byte mode = -1;
    static final LoadingTask loader = new LoadingTask() {
        @Override
        protected void doLoad() {
            // wait until the cleaner has finished
            while (Cleaner.running)
                Thread.yield();
            SQLiteDatabase db = FileDBHelper.getInstance(App.getContext())
                    .getWritableDatabase();
            // Reads the static mode when the load runs, which is why execute stores the new mode
            // before calling reload.
            Map fs = FileDBHelper.FolderEntry.queryByType(db, mode);
            // Clears and refills the same map object rather than replacing it, because the field
            // is final and shared.
            folders.clear();
            folders.putAll(fs);
        }
    };

    public static List getFolders() {
        // Returns a copy, so callers can change the list without touching the cache.
        return new ArrayList(folders.values());
    }

    public static void execute(Runnable r, byte force_mode) {
        if (mode == force_mode) {
            loader.load(r);
        } else {
            // Must be set before reload, or doLoad would query the previous type.
            mode = force_mode;
            loader.reload(r);
        }
    }

    public static void delete(FileDBHelper.FolderEntry f) {
        SQLiteDatabase db = FileDBHelper.getInstance(App.getContext())
                .getWritableDatabase();
        FileDBHelper.FolderEntry.deleteFolder(db, f);
        folders.remove(f.bucketId);
    }

    public static void save(FileDBHelper.FolderEntry f) {
        MSafeFile.loadFolderNow(f);
        SQLiteDatabase db = FileDBHelper.getInstance(App.getContext())
                .getWritableDatabase();
        FileDBHelper.FolderEntry.saveFolder(db, f);
        folders.put(f.bucketId, f);
    }

    public static void update(FileDBHelper.FolderEntry f) {
        // The cached entry, not the argument, is the one counted and written.
        f = (FileDBHelper.FolderEntry) folders.get(f.bucketId);
        MSafeFile.loadFolderNow(f);
        SQLiteDatabase db = FileDBHelper.getInstance(App.getContext())
                .getWritableDatabase();
        FileDBHelper.FolderEntry.updateCounts(db, f);
    }
}
