package com.valvatec.lock.meta;

import com.valvatec.lib.async.LoadingTask;
import com.valvatec.lock.io.FileDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MNormalFolder {
	static final Map folders;
	static final LoadingTask loader;
	static byte folderType;

	static {
		// -1 marks "nothing loaded", so the first request for any real type triggers a full load.
		MNormalFolder.folderType = -1;
		folders = new HashMap();
		loader = new MNormalFolder$1();
	}

	public static List getFolders() {
		// Returns a copy, so callers can hold or change it without touching the shared map.
		return new ArrayList(MNormalFolder.folders.values());
	}

	public static void loadFolders(final Runnable runnable, final byte folderType) {
		if (MNormalFolder.folderType == folderType) {
			MNormalFolder.loader.loadIfNeeded(runnable);
		} else {
			MNormalFolder.folderType = folderType;
			MNormalFolder.loader.load(runnable);
		}
	}

	public static void removeFolder(final FileDBHelper.FolderEntry folderEntry) {
		MNormalFolder.folders.remove(folderEntry.bucketId);
		// The open file cursor may belong to the removed folder, so it is dropped as well.
		MNormalFile.closeCursor();
	}

	public static void clearFolders() {
		MNormalFolder.folderType = -1;
		MNormalFolder.folders.clear();
		MNormalFile.closeCursor();
	}

	/**
	 * The bucket must already be in folders, because the looked-up entry is used without a null
	 * check. The count is copied, then recomputed by the reload.
	 */
	public static void updateFolder(final FileDBHelper.FolderEntry folderEntry) {
		final FileDBHelper.FolderEntry folderEntry2 = (FileDBHelper.FolderEntry) MNormalFolder.folders
				.get(folderEntry.bucketId);
		folderEntry2.count = folderEntry.count;
		MNormalFile.reloadFolder(null, folderEntry2);
	}
}
