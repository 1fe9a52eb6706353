/*
 * Performs a one-time rebuild: while external storage is mounted and either the ".lock" marker
 * beside the image directory exists or "_upgraded_" is not yet stored, it scans hidden files and,
 * in the scan callback, replaces the folder table and writes one file-name table per folder. The
 * callback opens the writable database into the static field that saveFolders then uses, so
 * saveFolders needs that field set first. A finished rebuild stores "_upgraded_" and deletes the
 * marker, so later calls return early.
 */
package com.valvatec.lock;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.os.Environment;
import android.widget.Toast;

import com.valvatec.lock.async.ImageManager;
import com.valvatec.lock.io.FileDBHelper;
import com.valvatec.lock.meta.MHiddenFiles;
import com.valvatec.lock.meta.MSafeFolder;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Rebuilds the hidden folder database from a scan of the hidden files.
 */
public class Cleaner {
	/**
	 * Set to true before the scan and reset once the callback ends, even on failure. An early
	 * return from clean leaves it unchanged.
	 */
	public static boolean running = false;
	/**
	 * Shared by the scan callback and saveFolders; set only when the writable database opened.
	 */
	static SQLiteDatabase database;
	public static void clean() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}

		final File marker = new File(ImageManager.imageDir + ".lock");
		if (!marker.exists() && App.getPreferences().contains("_upgraded_")) {
			return;
		}

		running = true;
		// upgrade
		MHiddenFiles.startScan(App.getContext(),new ScanFileThread.IScanComplete() {
			@Override
			public void onScanComplete() {
				// If the writable database can't be opened, the rebuild ends unrecorded, so the next
				// clean runs it again.
				while (true) {
					// The loop body runs once: it breaks on success and returns on failure.
					try {
						database = FileDBHelper.getInstance(App.getContext()).getWritableDatabase();
						break;
					} catch (Exception e) {
						e.printStackTrace();
						running = false;
						return;
					}
				}
				try {
					// Dropping and recreating the folder table first leaves only folders from this
					// scan; each of the three type codes is then read and saved under that code.
					FileDBHelper.FolderEntry.dropTable(database);
					FileDBHelper.FolderEntry.createTable(database);

					Map<String, List<String>> hiddenFolder;

					hiddenFolder = MHiddenFiles.getHiddenFolder((byte) 0);
					saveFolders(hiddenFolder, (byte) 0);

					hiddenFolder = MHiddenFiles.getHiddenFolder((byte) 1);
					saveFolders(hiddenFolder, (byte) 1);

					hiddenFolder = MHiddenFiles.getHiddenFolder((byte) 2);
					saveFolders(hiddenFolder, (byte) 2);
					App.getPreferences().edit().putBoolean("_upgraded_", true).apply();
					marker.delete();
				} catch (SQLiteFullException e) {
					e.printStackTrace();
					App.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(App.getContext(), R.string.disk_full, Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					running = false;
				}
			}
		});
	}

	/**
	 * Rewrites each list in place to bare file names, so the caller's map is changed. bucketId is
	 * the hash of the lowercased path as a decimal string, so "/Pics/A" and "/pics/a" share an id.
	 */
	public static void saveFolders(Map<String, List<String>> hiddenFolder, byte type) {
		FileDBHelper.FolderEntry cur;
		for (Map.Entry<String, List<String>> entry : hiddenFolder.entrySet()) {
			cur = new FileDBHelper.FolderEntry();
			String bucketUrl = entry.getKey();
			List<String> fileNameList = entry.getValue();
			File file = new File(bucketUrl);
			cur.fileType = type;
			cur.bucketName = file.getName();
			cur.bucketUrl = file.getAbsolutePath()+"/";
			cur.bucketId = file.toString().toLowerCase().hashCode() + "";
			cur.count = fileNameList.size();

			// cache files name;
			String fileName;
			for (int i = 0; i < cur.count; i++) {
				fileName = fileNameList.get(i);
				// With no slash, lastIndexOf gives -1 and the whole name is kept; "/x/y.jpg"
				// becomes "y.jpg".
				int index = fileName.lastIndexOf('/');
				fileName = fileName.substring(index + 1);
				fileNameList.set(i, fileName);
			}

			String tableName = FileDBHelper.FolderEntry.buildFileKey(cur.bucketId, type);
			// A failure on one folder's file table is only logged; its folder entry is still
			// saved.
			try {
				FileDBHelper.FileEntry.dropTable(database, tableName);
				FileDBHelper.FileEntry.createTable(database, tableName);

				FileDBHelper.FileEntry.insertFileNames(database, tableName, fileNameList.toArray(new String[cur.count]));
			} catch (Exception e) {
				e.printStackTrace();
			}

			MSafeFolder.save(cur);
		}
	}
}
