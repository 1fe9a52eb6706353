/*
 * Reads media folders from two sources, the device's media store and the vault's tables, into the
 * same Folder and File objects, and moves files between the two. Device folders come from grouping
 * media store paths by directory. Vault folders come from FileDBHelper's folder rows, each with
 * its own table of file names. hide and restore keep the thumbnail, the vault rows and the
 * per-folder count in step before updating the media store.
 */
package com.valvatec.domain.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.valvatec.data.events.media.RequestFolderEvent;
import com.valvatec.data.media.File;
import com.valvatec.data.media.Folder;
import com.valvatec.data.media.MediaCore;
import com.valvatec.lock.di.ApplicationModule;
import com.valvatec.lock.io.FileDBHelper;

import org.simple.eventbus.EventBus;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The photos and videos of the device (the media store) and of the vault (FileDBHelper's folder
 * and file tables, the data kept by MediaCore). Type 0 is image, 1 video.
 */
public class MediaAPI {

    private static MediaAPI instance;

    /**
     * One worker thread, so folder requests run one at a time in the order they were made, and
     * their events follow that order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized MediaAPI getInstance() {
        if (instance == null) {
            instance = new MediaAPI();
        }
        return instance;
    }

    /**
     * Loads the folder at folderPath in the background and posts it as a RequestFolderEvent
     * tagged "_rfe_done_". allTypes adds the folder's videos to its photos; encrypted reads the
     * vault's folder instead of the device's.
     */
    public void requestFolder(final String folderPath, final boolean allTypes, final boolean encrypted) {
        // Runs on the caller's thread before the load is queued, so the previous viewer's previews
        // are dropped first.
        FileChecker.getInstance().clearDecrypted();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Folder folder = null;
                // Type 1 is read only with allTypes. The first folder with the path is kept and
                // later matches add their files to it, so a merged folder keeps type 0 and lists
                // photos newest first, then videos newest first.
                for (int type = 0; type <= (allTypes ? 1 : 0); type++) {
                    for (Folder f : getFolders(encrypted, type == 1)) {
                        if (f.path.equals(folderPath)) {
                            if (folder == null) folder = f;
                            else folder.files.addAll(f.files);
                        }
                    }
                }
                // folder stays null when no folder of the requested types has that path, which
                // includes vault folders with no files.
                EventBus.getDefault().post(new RequestFolderEvent(folder), "_rfe_done_");
            }
        });
    }

    public Folder getFolder(String id, boolean hidden, boolean isVideo) {
        for (Folder folder : getFolders(hidden, isVideo)) {
            if (folder.id.equals(id)) return folder;
        }
        return null;
    }

    /**
     * The folders that hold media of the type, sorted by name, each with its files newest first.
     */
    public ArrayList<Folder> getFolders(boolean hidden, boolean isVideo) {
        ArrayList<Folder> folders = hidden ? getHiddenFolders(isVideo ? 1 : 0) : getDeviceFolders(isVideo ? 1 : 0);
        Collections.sort(folders, new Comparator<Folder>() {
            @Override
            public int compare(Folder a, Folder b) {
                return a.name.compareToIgnoreCase(b.name);
            }
        });
        for (Folder folder : folders) {
            folder.sort(1);
        }
        return folders;
    }

    private ArrayList<Folder> getHiddenFolders(int type) {
        ArrayList<Folder> folders = new ArrayList<Folder>();
        SQLiteDatabase db = database();
        Map entries = FileDBHelper.FolderEntry.queryByType(db, (byte) type);
        for (Object value : entries.values()) {
            FileDBHelper.FolderEntry entry = (FileDBHelper.FolderEntry) value;
            Folder folder = newFolder(entry.bucketUrl, type, true);
            folder.id = entry.bucketId;
            folder.name = entry.bucketName;
            // Each vault folder keeps its file names in its own table, named by buildFileKey from
            // the bucket id and the type.
            Cursor cursor = db.query(FileDBHelper.FolderEntry.buildFileKey(entry.bucketId, entry.fileType),
                    new String[]{FileDBHelper.FileEntry.FILE_NAME}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                // A hidden path is the folder's url plus the stored name, so a file keeps the path
                // it was hidden from.
                File file = newFile(entry.bucketUrl + cursor.getString(0), type, true);
                // The thumbnail is written when the file is hidden, so its time stands for the
                // hide time; java.io.File.lastModified gives 0 when the thumbnail is missing.
                file.date = new java.io.File(MediaCore.getThumbPath(file.path, true)).lastModified();
                folder.files.add(file);
            }
            cursor.close();
            if (folder.getFileCount() > 0) folders.add(folder);
        }
        return folders;
    }

    private ArrayList<Folder> getDeviceFolders(int type) {
        LinkedHashMap<String, Folder> folders = new LinkedHashMap<String, Folder>();
        Cursor cursor = resolver().query(contentUri(type),
                new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path, or without a slash, are skipped, since the folder comes
                // from the part before the last slash.
                if (path == null || path.lastIndexOf('/') < 0) continue;
                // Example: /sdcard/DCIM/Camera/a.jpg gives /sdcard/DCIM/Camera/, with the slash
                // kept as in Folder.path.
                String dir = path.substring(0, path.lastIndexOf('/') + 1);
                Folder folder = folders.get(dir);
                if (folder == null) {
                    folder = newFolder(dir, type, false);
                    folders.put(dir, folder);
                }
                File file = newFile(path, type, false);
                // DATE_MODIFIED is in seconds; multiplying by 1000 gives the milliseconds that
                // File.date holds.
                file.date = cursor.getLong(1) * 1000;
                folder.files.add(file);
            }
            cursor.close();
        }
        return new ArrayList<Folder>(folders.values());
    }

    /**
     * Moves a photo or video of the device into the vault: a thumbnail is kept, MediaCore takes the
     * file, the vault's tables record it and the media store forgets it.
     */
    public boolean hide(File file) {
        String dir = file.path.substring(0, file.path.lastIndexOf('/') + 1);
        // The thumbnail sits at the path MediaCore.getThumbPath gives for the original path, which
        // getHiddenFolders and getThumbnail read later.
        String thumb = MediaCore.getThumbPath(file.path, true);
        // Made before the MediaCore check, from the file still at file.path; when the check fails,
        // it is deleted below.
        saveThumbnail(file, thumb);
        if (!MediaCore.isMediaOfType(file.path, (byte) file.type)) {
            // Status 1: the file is already gone, so only the media store row is left to drop.
            if (MediaCore.e() == 1) deleteFromMediaStore(file);
            new java.io.File(thumb).delete();
            return false;
        }
        SQLiteDatabase db = database();
        FileDBHelper.FolderEntry entry = vaultEntry(db, dir, file.type);
        String table = FileDBHelper.FolderEntry.buildFileKey(entry.bucketId, entry.fileType);
        // The table is created before the insert, so the first file hidden from a folder has a
        // table to go into.
        FileDBHelper.FileEntry.createTable(db, table);
        FileDBHelper.FileEntry.insertFileName(db, table, file.name);
        // Recounted from the table instead of incremented, so the count matches the stored rows
        // after the insert.
        entry.count = (int) DatabaseUtils.queryNumEntries(db, table);
        FileDBHelper.FolderEntry.saveFolder(db, entry);
        // The media store row is removed last, and only after the vault rows are written.
        deleteFromMediaStore(file);
        return true;
    }

    /**
     * Puts a hidden file back where it was hidden from and has the media scanner add it again.
     */
    public boolean restore(File file) {
        if (!MediaCore.isMedia(file.path)) return false;
        new java.io.File(MediaCore.getThumbPath(file.path, true)).delete();
        SQLiteDatabase db = database();
        FileDBHelper.FolderEntry entry = vaultEntry(db, file.path.substring(0, file.path.lastIndexOf('/') + 1), file.type);
        String table = FileDBHelper.FolderEntry.buildFileKey(entry.bucketId, entry.fileType);
        db.delete(table, FileDBHelper.FileEntry.FILE_NAME + " = ?", new String[]{file.name});
        entry.count = (int) DatabaseUtils.queryNumEntries(db, table);
        // The folder row goes when its last file is restored, so getHiddenFolders stops listing
        // it; otherwise the new count is saved.
        if (entry.count == 0) {
            FileDBHelper.FolderEntry.deleteFolder(db, entry);
        } else {
            FileDBHelper.FolderEntry.saveFolder(db, entry);
        }
        // Scanning the restored path lets the media store list it again; this call returns before
        // the scan finishes.
        MediaScannerConnection.scanFile(context(), new String[]{file.path}, null, null);
        return true;
    }

    /**
     * A media store row (content://) or a file (file://) as a file of the device; null if it has
     * no path.
     */
    public File getFile(Uri uri, boolean isVideo) {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            Cursor cursor = resolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) path = cursor.getString(0);
                cursor.close();
            }
        }
        return path == null ? null : newFile(path, isVideo ? 1 : 0, false);
    }

    /**
     * A hidden file's saved thumbnail, or one made from a file of the device.
     */
    public Bitmap getThumbnail(File file) {
        if (file.encrypted) {
            // Hidden files are read only from their saved thumbnail, never from file.path.
            return BitmapFactory.decodeFile(MediaCore.getThumbPath(file.path, true));
        }
        if (file.type == 1) {
            return ThumbnailUtils.createVideoThumbnail(file.path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size, so outWidth and outHeight are known before any
        // pixels load.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the next step keeps both sides at 256 or more. For
        // example, 4000 x 3000 stops at 8 and decodes to about 500 x 375, because 16 would give
        // 250.
        while (options.outWidth / (options.inSampleSize * 2) >= 256 && options.outHeight / (options.inSampleSize * 2) >= 256) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(file.path, options);
    }

    private void saveThumbnail(File file, String thumb) {
        Bitmap bitmap = getThumbnail(file);
        if (bitmap == null) return;
        try {
            new java.io.File(thumb).getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(thumb);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            // Write errors are printed and swallowed, so a failed thumbnail write does not stop
            // hide.
            e.printStackTrace();
        }
    }

    /**
     * The vault's row of a folder and type, or a new one. The bucket id is the media store's:
     * the hash of the lowercased folder path.
     */
    private FileDBHelper.FolderEntry vaultEntry(SQLiteDatabase db, String dir, int type) {
        // Uses the same id rule as newFolder, so a vault row and the device folder of one path
        // share an id; /sdcard/DCIM/Camera/ hashes /sdcard/dcim/camera.
        String bucketId = String.valueOf(dir.substring(0, dir.length() - 1).toLowerCase().hashCode());
        FileDBHelper.FolderEntry entry = (FileDBHelper.FolderEntry) FileDBHelper.FolderEntry.queryByType(db, (byte) type).get(bucketId);
        // A new entry is not stored here; the caller sets its count and saves it.
        if (entry == null) {
            entry = new FileDBHelper.FolderEntry();
            entry.bucketId = bucketId;
            entry.bucketUrl = dir;
            entry.bucketName = newFolder(dir, type, true).name;
            entry.fileType = (byte) type;
        }
        return entry;
    }

    private void deleteFromMediaStore(File file) {
        // Matches by the DATA path in the image or video table that file.type selects.
        resolver().delete(contentUri(file.type), MediaStore.MediaColumns.DATA + " = ?", new String[]{file.path});
    }

    /**
     * dir must end with '/', because its last character is cut off before the id and the name are
     * taken.
     */
    private static Folder newFolder(String dir, int type, boolean hidden) {
        Folder folder = new Folder();
        folder.path = dir;
        folder.id = String.valueOf(dir.substring(0, dir.length() - 1).toLowerCase().hashCode());
        String trimmed = dir.substring(0, dir.length() - 1);
        // Example: /sdcard/DCIM/Camera/ trims to /sdcard/DCIM/Camera and gives the folder the name
        // Camera.
        folder.name = trimmed.substring(trimmed.lastIndexOf('/') + 1);
        folder.type = type;
        folder.encrypted = hidden;
        return folder;
    }

    private static File newFile(String path, int type, boolean hidden) {
        File file = new File();
        file.path = path;
        file.name = path.substring(path.lastIndexOf('/') + 1);
        file.type = type;
        file.encrypted = hidden;
        return file;
    }

    private static Uri contentUri(int type) {
        return type == 1 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    private static Context context() {
        return ApplicationModule.getInstance().getContext();
    }

    private static ContentResolver resolver() {
        return context().getContentResolver();
    }

    private static SQLiteDatabase database() {
        return FileDBHelper.getInstance(context()).getWritableDatabase();
    }
}
