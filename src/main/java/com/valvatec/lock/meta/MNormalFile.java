package com.valvatec.lock.meta;

import android.database.Cursor;

import com.valvatec.lib.async.LoadingTask;
import com.valvatec.lock.io.FileDBHelper;

public class MNormalFile {
	static Cursor cursor;
	static FileDBHelper.FolderEntry folder;
	static final LoadingTask loader;

	static {
		loader = new MNormalFile$1();
	}

	/**
	 * Close failures are ignored, including a cursor that is already null. Cursor and folder are
	 * always cleared together, so the next load queries again.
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

	/**
	 * The loaded cursor is reused only for the same file type and bucket. Any other folder drops
	 * it first, so a stale cursor is never served.
	 */
	public static void loadFolder(final Runnable runnable, final FileDBHelper.FolderEntry folder) {
		if (MNormalFile.folder != null && MNormalFile.folder.fileType == folder.fileType
				&& MNormalFile.folder.bucketId.equals(folder.bucketId)) {
			MNormalFile.loader.loadIfNeeded(runnable);
		} else {
			closeCursor();
			MNormalFile.folder = folder;
			MNormalFile.loader.load(runnable);
		}
	}

	/**
	 * Calls the loader's run directly, with no check for an already cached folder.
	 */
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
}
