package com.valvatec.lock.meta;

import android.database.Cursor;

import com.valvatec.lib.async.LoadingTask;
import com.valvatec.lock.App;
import com.valvatec.lock.io.FileDBHelper;

import java.util.HashMap;

final class MNormalFolder$1 extends LoadingTask {
	@Override
	protected void doLoad() {
		final String[] array = {
				"_id", "bucket_id", "bucket_display_name", "_data"
		};
		// The shared map stays empty while scanning. It is only filled at the end, so a cancelled
		// or empty query leaves it empty.
		MNormalFolder.folders.clear();
		final Cursor query = App.getContext().getContentResolver()
				.query(FileData.getContentUri(MNormalFolder.folderType), array, null, null, null);
		try {
			if (!query.moveToFirst())
				return;
			final HashMap hashMap = new HashMap();
			if (this.isCancelled())
				return;
			// group the media files by bucket
			do {
				// Column 1 is bucket_id. Rows are grouped by bucket, with one entry created on
				// first sight.
				final String string = query.getString(1);
				FileDBHelper.FolderEntry folderEntry;
				if ((folderEntry = (FileDBHelper.FolderEntry) hashMap.get(string)) == null) {
					folderEntry = new FileDBHelper.FolderEntry();
					folderEntry.bucketId = string;
					folderEntry.bucketName = query.getString(2);
					folderEntry.fileType = MNormalFolder.folderType;
					hashMap.put(string, folderEntry);
				}
				final FileDBHelper.FolderEntry folderEntry2 = folderEntry;
				++folderEntry2.count;
				// Only the first two rows of a bucket feed the preview. Column 0 (_id) is stored
				// into lastModified and dateTaken.
				if (folderEntry.count <= 2) {
					final String string2 = query.getString(3);
					if (folderEntry.count == 1) {
						folderEntry.extra1 = string2;
						folderEntry.lastModified = query.getLong(0);
						// Keeps the path up to and including the last '/', collapsing "//" into
						// "/". For example, "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM/".
						folderEntry.bucketUrl = string2
								.substring(0, string2.lastIndexOf(47) + 1).replace("//", "/");
					} else {
						folderEntry.dateTaken = query.getLong(0);
						folderEntry.extra2 = string2;
					}
				}
				if (this.isCancelled())
					return;
			} while (query.moveToNext());
			MNormalFolder.folders.putAll(hashMap);
		} finally {
			query.close();
		}
	}
}
