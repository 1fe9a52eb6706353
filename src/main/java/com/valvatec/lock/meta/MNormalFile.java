/*
 * Keeps one cursor over the media files of a single bucket, queried through the content resolver,
 * together with the FolderEntry it belongs to. loadFolder reuses the current result when both file
 * type and bucket id match. reloadFolder and loadFolderNow always close the cursor and query
 * again; loadFolderNow calls the loader's run directly instead of load. FileLoader also rewrites
 * the entry's count, previews and times, so the FolderEntry passed in is changed in place.
 */
package com.valvatec.lock.meta;

import android.database.Cursor;
import android.net.Uri;

import com.valvatec.lib.async.LoadingTask;
import com.valvatec.lock.App;
import com.valvatec.lock.io.FileDBHelper;

public class MNormalFile {
	static Cursor cursor;
	static FileDBHelper.FolderEntry folder;
	static final LoadingTask loader;

	static {
		loader = new FileLoader();
	}

	/**
	 * Any error from close, including a null cursor, is swallowed. folder is cleared as well, so
	 * the next loadFolder cannot match and always queries again.
	 */
	public static void closeCursor() {
		try {
			MNormalFile.cursor.close();
		} catch (Exception ex) {
		}
		finally {
			MNormalFile.cursor = null;
			MNormalFile.folder = null;
		}
	}

	public static Cursor getCursor() {
		return MNormalFile.cursor;
	}

	public static void loadFolder(final Runnable runnable, final FileDBHelper.FolderEntry folder) {
		// A different FolderEntry object with the same type and bucket id counts as the same
		// folder, and the stored object keeps being used.
		if (MNormalFile.folder != null && MNormalFile.folder.fileType == folder.fileType
				&& MNormalFile.folder.bucketId.equals(folder.bucketId)) {
			MNormalFile.loader.loadIfNeeded(runnable);
		} else {
			closeCursor();
			MNormalFile.folder = folder;
			MNormalFile.loader.load(runnable);
		}
	}

	public static void loadFolderNow(final FileDBHelper.FolderEntry folder) {
		closeCursor();
		MNormalFile.folder = folder;
		MNormalFile.loader.run();
	}

	public static void reloadFolder(final Runnable runnable, final FileDBHelper.FolderEntry folder) {
		closeCursor();
		MNormalFile.folder = folder;
		MNormalFile.loader.load(runnable);
	}

	private static final class FileLoader extends LoadingTask {
		@Override
		protected void doLoad() {
			final String[] columns = {
					"_id",
					"_data", "_display_name"
			};
			// FileData maps the file type to its content URI, and only rows whose bucket_id equals
			// the folder's are selected.
			final Uri uri = FileData.getContentUri(MNormalFile.folder.fileType);
			MNormalFile.cursor = App.getContext().getContentResolver()
					.query(uri, columns, "bucket_id = ?", new String[] { MNormalFile.folder.bucketId }, null);
			// Preview fields are reset before being refilled, so an empty bucket leaves preview1 and
			// preview2 null. For example, count 1 sets only preview1.
			final int count = MNormalFile.cursor.getCount();
			MNormalFile.folder.count = count;
			MNormalFile.folder.preview1 = null;
			MNormalFile.folder.preview2 = null;
			MNormalFile.folder.lastModified = 0L;
			MNormalFile.folder.dateTaken = 0L;
			// keep the paths of the first two files of the folder
			for (int n = (count > 2) ? 2 : count, i = 0; i < n; ++i) {
				MNormalFile.cursor.moveToPosition(i);
				// Column 1 is _data, the file path, as listed in columns.
				if (i == 0)
					MNormalFile.folder.preview1 = MNormalFile.cursor.getString(1);
				else
					MNormalFile.folder.preview2 = MNormalFile.cursor.getString(1);
			}
			// Leaves the cursor on its first row for callers; with no rows, moveToFirst simply
			// returns false.
			MNormalFile.cursor.moveToFirst();
		}
	}
}
