/*
 * Builds a map from bucket id to FolderEntry for one media file type by scanning every row of that
 * type's content URI and grouping the rows by bucket. loadFolders reuses the map when the same
 * type is requested again and reloads otherwise. clearFolders resets the type to -1 so the next
 * request always loads. Removing and clearing folders also close MNormalFile's cursor.
 * updateFolder reloads that file list for the stored entry.
 */
package com.valvatec.lock.meta;

import android.database.Cursor;
import com.valvatec.lib.async.LoadingTask;
import com.valvatec.lock.App;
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
		MNormalFolder.folderType = -1;
		folders = new HashMap();
		loader = new FolderLoader();
	}

	public static List getFolders() {
		// Returns a new list, so callers can change it without touching the map. Its order follows
		// HashMap iteration and is not defined.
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
		MNormalFile.closeCursor();
	}

	public static void clearFolders() {
		MNormalFolder.folderType = -1;
		MNormalFolder.folders.clear();
		MNormalFile.closeCursor();
	}

	public static void updateFolder(final FileDBHelper.FolderEntry folderEntry) {
		// Finds the stored entry by bucket id; a bucket missing from the map yields null here.
		final FileDBHelper.FolderEntry stored = (FileDBHelper.FolderEntry) MNormalFolder.folders
				.get(folderEntry.bucketId);
		// Only count is copied over, and the reload then recomputes count, previews and times on
		// the stored entry.
		stored.count = folderEntry.count;
		MNormalFile.reloadFolder(null, stored);
	}

	private static final class FolderLoader extends LoadingTask {
		@Override
		protected void doLoad() {
			final String[] columns = {
					"_id", "bucket_id", "bucket_display_name", "_data"
			};
			// The map is emptied before querying and stays empty if the query has no rows or the
			// load is cancelled.
			MNormalFolder.folders.clear();
			final Cursor query = App.getContext().getContentResolver()
					.query(FileData.getContentUri(MNormalFolder.folderType), columns, null, null, null);
			try {
				if (!query.moveToFirst())
					return;
				// Entries are gathered in a local map and copied in only at the end, so a
				// cancelled scan never publishes a partial set.
				final HashMap hashMap = new HashMap();
				if (this.isCancelled())
					return;
				// group the media files by bucket
				do {
					final String bucketId = query.getString(1);
					FileDBHelper.FolderEntry folderEntry;
					if ((folderEntry = (FileDBHelper.FolderEntry) hashMap.get(bucketId)) == null) {
						folderEntry = new FileDBHelper.FolderEntry();
						folderEntry.bucketId = bucketId;
						folderEntry.bucketName = query.getString(2);
						folderEntry.fileType = MNormalFolder.folderType;
						hashMap.put(bucketId, folderEntry);
					}
					++folderEntry.count;
					// Only the first two rows of a bucket fill previews. Row 1 sets preview1,
					// lastModified and bucketUrl, and row 2 sets preview2 and dateTaken. Both
					// times are read from column 0.
					if (folderEntry.count <= 2) {
						final String path = query.getString(3);
						if (folderEntry.count == 1) {
							folderEntry.preview1 = path;
							folderEntry.lastModified = query.getLong(0);
							// Keeps the path up to and including its last slash, then collapses
							// double slashes. For example, /sdcard//DCIM/a.jpg gives
							// /sdcard/DCIM/.
							folderEntry.bucketUrl = path
									.substring(0, path.lastIndexOf('/') + 1).replace("//", "/");
						} else {
							folderEntry.dateTaken = query.getLong(0);
							folderEntry.preview2 = path;
						}
					}
					if (this.isCancelled())
						return;
				} while (query.moveToNext());
				MNormalFolder.folders.putAll(hashMap);
			} finally {
				// The cursor is closed on every exit, including the early returns.
				query.close();
			}
		}
	}
}
