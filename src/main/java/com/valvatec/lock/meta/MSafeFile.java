package com.valvatec.lock.meta;

import android.database.Cursor;

import com.valvatec.lib.async.LoadingTask;
import com.valvatec.lock.io.FileDBHelper;

public class MSafeFile {
	static Cursor cursor;
	static FileDBHelper.FolderEntry folder;
	static final LoadingTask loader;

	static {
		loader = new MSafeFile$1();
	}

	/**
	 * Close failures are ignored. Cursor and folder are always cleared together, so the next load
	 * queries again.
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

	/**
	 * The loaded cursor is reused only for the same file type and bucket. Any other folder closes
	 * it first.
	 */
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
}
