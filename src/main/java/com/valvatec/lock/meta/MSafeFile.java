/*
 * Works like the media-file cache, but over the app's own file database. It keeps one cursor over
 * the table that FileDBHelper names for a folder's bucket id and file type. loadFolder reuses the
 * cursor when type and bucket id match. reloadFolder and loadFolderNow always close it and query
 * again, with loadFolderNow calling the loader's run directly. FileLoader rewrites the folder's
 * count and previews in place.
 */
package com.valvatec.lock.meta;

import android.database.Cursor;

import com.valvatec.lib.async.LoadingTask;
import com.valvatec.lock.App;
import com.valvatec.lock.io.FileDBHelper;

public class MSafeFile {
	static Cursor cursor;
	static FileDBHelper.FolderEntry folder;
	static final LoadingTask loader;

	static {
		loader = new FileLoader();
	}

	/**
	 * Close failures, including a null cursor, are ignored. folder is reset too, so the next
	 * loadFolder cannot match.
	 */
	public static void closeCursor() {
		try {
			MSafeFile.cursor.close();
		} catch (Exception ex) {
		}
		finally {
			MSafeFile.cursor = null;
			MSafeFile.folder = null;
		}
	}

	public static Cursor getCursor() {
		return MSafeFile.cursor;
	}

	public static void loadFolder(final Runnable runnable, final FileDBHelper.FolderEntry folder) {
		if (MSafeFile.folder != null && MSafeFile.folder.fileType == folder.fileType
				&& MSafeFile.folder.bucketId.equals(folder.bucketId)) {
			MSafeFile.loader.loadIfNeeded(runnable);
		} else {
			closeCursor();
			MSafeFile.folder = folder;
			MSafeFile.loader.load(runnable);
		}
	}

	public static void loadFolderNow(final FileDBHelper.FolderEntry folder) {
		closeCursor();
		MSafeFile.folder = folder;
		MSafeFile.loader.run();
	}

	public static void reloadFolder(final Runnable runnable, final FileDBHelper.FolderEntry folder) {
		closeCursor();
		MSafeFile.folder = folder;
		MSafeFile.loader.load(runnable);
	}

	private static final class FileLoader extends LoadingTask {
		@Override
		protected void doLoad() {
			final String[] columns = {
					"_id", "file_name"
			};
			// Each folder has its own table, whose name is built from the bucket id and file type.
			final String tableName = FileDBHelper.FolderEntry.buildFileKey(MSafeFile.folder.bucketId,
					MSafeFile.folder.fileType);
			MSafeFile.cursor = FileDBHelper.getInstance(App.getContext()).getReadableDatabase()
					.query(tableName, columns, null, null, null, null, null);
			final int count = MSafeFile.cursor.getCount();
			MSafeFile.folder.count = count;
			MSafeFile.folder.preview1 = null;
			MSafeFile.folder.preview2 = null;
			MSafeFile.folder.lastModified = 0L;
			MSafeFile.folder.dateTaken = 0L;
			// keep the paths of the first two files of the folder
			for (int n = (count > 2) ? 2 : count, i = 0; i < n; ++i) {
				MSafeFile.cursor.moveToPosition(i);
				if (i == 0)
					MSafeFile.folder.preview1 = MSafeFile.folder.bucketUrl
							+ MSafeFile.cursor.getString(1);
				else
					MSafeFile.folder.preview2 = MSafeFile.folder.bucketUrl
							+ MSafeFile.cursor.getString(1);
			}
			// Leaves the cursor on its first row for callers.
			MSafeFile.cursor.moveToFirst();
		}
	}
}
