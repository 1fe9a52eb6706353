/*
 * Runs hide (encrypt) and restore (decrypt) jobs for media files on the IntentService worker
 * thread, one queued intent at a time. onHandleIntent picks a path from the extras: a file with
 * selection flags, one or many folders to hide, or one or many folders to restore. While a job
 * runs, a lock file exists on external storage, a foreground notification shows done/total, and
 * progress messages go to the client registered through HandleHandler. At the end sendResult
 * reports cancelled or finished with any failed paths, and waitAndStop gives a late client about a
 * second before the service stops.
 */
package com.valvatec.lock;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.valvatec.data.media.MediaCore;
import com.valvatec.common.Utils;
import com.valvatec.lib.io.ImageMaster;
import com.valvatec.lock.io.FileDBHelper;
import com.valvatec.lock.meta.FileData;
import com.valvatec.lock.meta.MCommonFile;
import com.valvatec.lock.meta.MNormalFile;
import com.valvatec.lock.meta.MNormalFolder;
import com.valvatec.lock.meta.MSafeFile;
import com.valvatec.lock.meta.MSafeFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HandleFileService extends IntentService {

	public int total, done;

	public static void startFolderService(int total, boolean[] selects,
			boolean encrypt, boolean batch, FileDBHelper.FolderEntry folderEntry,
			ArrayList<FileDBHelper.FolderEntry> folders) {

		App.getContext().startService(
				new Intent(App.getContext(), HandleFileService.class)
						.putExtra("total", total).putExtra("selects", selects)
						.putExtra("normal", encrypt)
						.putExtra("folder", batch)
						.putExtra("folderEntry", folderEntry)
						.putExtra("folders", folders));
	}

	/**
	 * A non-null file extra makes onHandleIntent take the selection path, where selects indexes
	 * the listing of file built by MCommonFile.listDirectoriesFirst.
	 */
	public static void startFileService(int total, boolean[] selects, File file) {

		App.getContext().startService(
				new Intent(App.getContext(), HandleFileService.class)
						.putExtra("total", total).putExtra("selects", selects)
						.putExtra("file", file));
	}

	Notification notification;
	boolean encrypting;

	HandleHandler handler;
	/**
	 * replyMessenger is set when a client sends what=1 and cleared in onUnbind; every send to it
	 * is skipped while it is null.
	 */
	Messenger messenger, replyMessenger;

	@Override
	public void onCreate() {
		
		super.onCreate();
		handler = new HandleHandler(this);
		messenger = new Messenger(handler);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	// waits up to about a second for a client to register before stopping
	private void waitAndStop() {

		int i = 0;

		while (!finished) {

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// The loop ends as soon as finished is set, or after the eleventh 100 ms sleep;
			// stopSelf then runs either way, so the service stops even if no client ever
			// registered.
			if (++i > 10)
				break;
		}

		stopSelf();
	}

	SQLiteDatabase database;
	boolean[] selects;
	/**
	 * Both are written by HandleHandler on the thread that created it and read here by the worker;
	 * cancelled is only checked between entries, so the entry in hand finishes first.
	 */
	boolean cancelled = false, finished = false;
	/**
	 * Counts folders handled in this job; single-folder jobs set it to 1 because only the batch
	 * and directory loops raise it, and updateProgress packs it into the top bits of arg2.
	 */
	int folderIndex = 0;

	ArrayList<String> failures = new ArrayList<String>();

	@Override
	protected void onHandleIntent(Intent intent) {

		database = FileDBHelper.getInstance(this).getWritableDatabase();
		selects = intent.getBooleanArrayExtra("selects");
		total = intent.getIntExtra("total", 0);

		boolean folder;
		FileDBHelper.FolderEntry folderEntry;
		ArrayList<FileDBHelper.FolderEntry> folders;
		File file;

		folderEntry = intent.getParcelableExtra("folderEntry");
		folders = intent.getParcelableArrayListExtra("folders");
		file = (File) intent.getSerializableExtra("file");

		// The file extra takes precedence; otherwise extra normal true selects the hiding branch
		// and false the restoring branch.
		if (file != null) {// normal

			encrypting = true;
			encryptSelected(file, selects);

		} else if (intent.getBooleanExtra("normal", false)) {// encrypt

			encrypting = true;
			folder = intent.getBooleanExtra("folder", false);

			if (folder)
				encryptFolders(folders);
			else {
				folderIndex = 1;
				encryptFolder(folderEntry, true);
			}

		} else {// decrypt

			encrypting = false;
			folder = intent.getBooleanExtra("folder", false);

			if (folder)
				decryptFolders(folders);
			else {
				folderIndex = 1;
				decryptFolder(folderEntry, true);
			}
		}
	}

	private void encryptFolders(List<FileDBHelper.FolderEntry> folders) {

		for (FileDBHelper.FolderEntry folder : folders) {
			
			folderIndex++;
			selects = new boolean[folder.count];

			Arrays.fill(selects, true);
			total = folder.count;

			Utils.log("url " + folder.bucketUrl + " name " + folder.bucketName);
			encryptFolder(folder, false);

			if (cancelled)
				break;
		}

		sendResult();
		waitAndStop();
	}

	/**
	 * Sends what=3 when cancelled and what=4 otherwise, attaching the failures list under fails
	 * only when it is not empty; with no registered client nothing is sent.
	 */
	private void sendResult() {
		
		try {
			if (replyMessenger != null) {
				Message m = Message.obtain();
				if (cancelled)
					m.what = 3;
				else
					m.what = 4;

				if (failures.size() > 0) {
					Bundle b = new Bundle();
					b.putStringArrayList("fails", failures);
					m.setData(b);
				}

				replyMessenger.send(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void decryptFolders(List<FileDBHelper.FolderEntry> folders) {

		for (FileDBHelper.FolderEntry folder : folders) {

			folderIndex++;

			selects = new boolean[folder.count];
			total = folder.count;

			Arrays.fill(selects, true);
			decryptFolder(folder, false);

			if (cancelled)
				break;
		}

		sendResult();
		waitAndStop();
	}

	/**
	 * Restores the selected rows of folderEntry, walking from the last index down. Any exception
	 * is caught here, so the lock file is always removed and, when finish is true, the result is
	 * sent and the service stopped.
	 */
	private void decryptFolder(FileDBHelper.FolderEntry folderEntry, boolean finish) {
		
		try {
			folderEntry.createDirectory();
			createLockFile();

			done = 0;
			showNotification();

			MSafeFile.loadFolderNow(folderEntry);
			Cursor cursor = MSafeFile.getCursor();
			String name = FileDBHelper.FolderEntry
					.buildFileKey(folderEntry.bucketId, folderEntry.fileType);

			ContentResolver r = App.getContext().getContentResolver();

			List<Long> ids = new ArrayList<Long>();
			ArrayList<String> decrypted = new ArrayList<String>();
			String folderUrl = folderEntry.bucketUrl;

			for (int k = selects.length - 1; k >= 0; k--) {
				if (selects[k]) {
					// selects[k] maps to cursor row k. A k past the end, where the stored count
					// exceeds the rows, has no file and is skipped.
					if (cursor.moveToPosition(k)) {
						
						String path = folderUrl + cursor.getString(1);
						// A path that isMedia rejects is recorded as a failure and its row stays
						// in the table, but it still counts toward done.
						if (MediaCore.isMedia(path)) {
							
							long id = cursor.getLong(0);
							deleteThumbnail(r, path, id);

							ids.add(id);
							decrypted.add(path);

							// Paths go to the media scanner four at a time, and the leftover batch
							// is flushed after the loop.
							if (decrypted.size() == 4) {

								MediaScannerConnection.scanFile(
										App.getContext(),
										decrypted.toArray(new String[decrypted
												.size()]), null, null);
								decrypted.clear();
							}

						} else
							failures.add(path);

						done++;
						updateProgress();
					} else
						continue;
				}

				if (cancelled)
					break;
			}

			if (decrypted.size() > 0) {
				MediaScannerConnection.scanFile(App.getContext(),
						decrypted.toArray(new String[decrypted.size()]), null,
						null);
				decrypted.clear();
			}

			int size = ids.size();

			// count drops by the rows restored: 10 with 3 restored leaves 7, so those ids are
			// deleted and the folder updated, while 3 with 3 restored leaves 0 and the whole
			// folder record is deleted instead.
			folderEntry.count = folderEntry.count - size;

			if (folderEntry.count <= 0)
				MSafeFolder.delete(folderEntry);
			else {
				FileDBHelper.FileEntry.deleteByIds(database, name,
						ids.toArray(new Long[ids.size()]));
				MSafeFolder.update(folderEntry);
			}

			MNormalFolder.clearFolders();
			stopForeground(true);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			deleteLockFile();

			if (finish) {
				sendResult();
				waitAndStop();
			}
		}
	}

	private void deleteLockFile() {
		new File(lockDir + ".lock").delete();
	}

	/**
	 * createNewFile leaves an existing lock file untouched and throws IOException if the
	 * .superlock directory is missing; every caller catches that exception.
	 */
	private void createLockFile() throws IOException {
		new File(lockDir + ".lock").createNewFile();
	}

	static final String lockDir = Environment.getExternalStorageDirectory()
			+ "/.superlock/";

	private void deleteThumbnail(ContentResolver r, String path, long id) {
		new File(MediaCore.getThumbPath(path, true)).delete();
	}

	/**
	 * Uses notification id 1, the same id updateProgress posts under, so each progress update
	 * replaces this foreground notification.
	 */
	void showNotification() {

		Bitmap bm = (((BitmapDrawable) getResources().getDrawable(
				R.drawable.icon)).getBitmap());
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this).setLargeIcon(bm).setOngoing(true);

		notification = builder.setContentTitle(getString(getTitleRes()))
				.setTicker(getString(getTitleRes()))
				.setContentText("0/" + total).build();

		notification.icon = R.drawable.ic_action_secure;
		startForeground(1, notification);
		updateProgress();
	}

	private int getTitleRes() {
		return encrypting ? R.string.encrypt_title : R.string.decrypt_title;
	}

	void updateProgress() {

		notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_action_secure)
				.setContentTitle(getString(getTitleRes())).setContentText(done + "/" + total)
				.setOngoing(true).build();
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(1, notification);

		try {
			if (replyMessenger != null) {
				Message m = Message.obtain();
				m.what = 5;
				m.arg1 = done;
				// High 8 bits carry folderIndex and low 24 bits total: folder 2 with 150 entries
				// gives (2 << 24) | 150 = 33554582. A total of 2^24 or more would run into the
				// folder bits.
				m.arg2 = (folderIndex << 24) | total;
				replyMessenger.send(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		replyMessenger = null;
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public HandleFileService() {
		super("worker");
	}

	/**
	 * Hides the selected rows of folderEntry from the last index down, saving a thumbnail for each
	 * first. Names are stored in the folder's table after the loop, then removed ids are deleted
	 * from the media store; exceptions are caught so the finally block always releases the lock
	 * file.
	 */
	void encryptFolder(FileDBHelper.FolderEntry folderEntry, boolean finish) {

		int k;
		boolean media;

		try {
			done = 0;
			createLockFile();

			showNotification();

			MNormalFile.loadFolderNow(folderEntry);

			Cursor cursor = MNormalFile.getCursor();
			String name = FileDBHelper.FolderEntry.buildFileKey(folderEntry.bucketId,
					folderEntry.fileType);

			ContentResolver r = App.getContext().getContentResolver();
			FileDBHelper.FileEntry.createTable(database, name);

			List<Long> ids = new ArrayList<Long>();
			List<String> names = new ArrayList<String>();

			for (k = selects.length - 1; k >= 0; k--) {
				if (selects[k]) {

					// A k past the end, where the stored count exceeds the rows, has no file.
					if (!cursor.moveToPosition(k))
						continue;

					String path = cursor.getString(1).replace("//", "/");
					saveThumbnail(r, folderEntry.fileType, path,
							cursor.getLong(0));

					media = MediaCore.isMediaOfType(path, folderEntry.fileType);
					if (media) {

						names.add(path.substring(path.lastIndexOf('/') + 1));
						ids.add(cursor.getLong(0));

					} else {

						// When isMediaOfType is false, the value from e decides: 1 still counts
						// the id for removal but stores no name, 2 records a failure, and any
						// other value only advances done.
						int status = MediaCore.e();
						if (status == 1)
							ids.add(cursor.getLong(0));
						else if (status == 2)
							failures.add(path);
					}

					done++;
					updateProgress();
				}

				if (cancelled)
					break;
			}

			FileDBHelper.FileEntry.insertFileNames(database, name,
					names.toArray(new String[names.size()]));

			k = ids.size();
			folderEntry.count = folderEntry.count - k;

			if (folderEntry.count <= 0)
				MNormalFolder.removeFolder(folderEntry);
			else
				MNormalFolder.clearFolders();

			if (k > 0)
				MSafeFolder.save(folderEntry);

			// remove the hidden files from the media store in batches of 20 ids
			int N = (int) Math.ceil(ids.size() / 20.0);
			int m, n;

			// Ids are deleted 20 at a time: 45 ids give N = 3, with batches 0-19 and 20-39 and a
			// last batch 40-44 where m is capped at k; each batch becomes _id in ( a, b, ... ).
			for (int i = 0; i < N; i++) {

				n = (i + 1) * 20;
				m = n > k ? k : n;

				StringBuilder b = new StringBuilder(" ( ");

				for (int j = i * 20, p = m - 1; j < p; j++)
					b.append(ids.get(j) + ", ");

				b.append(ids.get(m - 1) + " ) ");
				r.delete(FileData.getContentUri(folderEntry.fileType), "_id in "
						+ b.toString(), null);
			}

			stopForeground(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			deleteLockFile();

			if (finish) {
				sendResult();
				waitAndStop();
			}
		}
	}

	public static void saveBitmap(String path, Bitmap bm) {

		File f;

		try {
			f = new File(path);
			FileOutputStream fos = new FileOutputStream(f);
			// PNG is lossless, so the quality argument 50 is ignored; failures are only printed.
			bm.compress(Bitmap.CompressFormat.PNG, 50, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tries ImageMaster's bitmap for the path first; if that is null or recycled, falls back to
	 * the MediaStore mini thumbnail for type 0 (images) or 1 (videos), and other types get no
	 * fallback. Either bitmap goes to getThumbPath(path, true), and only the fallback one is
	 * recycled.
	 */
	public static void saveThumbnail(ContentResolver r, byte fileType,
			String path, long id) {

		Bitmap bm = null;

		bm = ImageMaster.getBitmap(path);
		if (bm == null || bm.isRecycled()) {

			switch (fileType) {
			case 0:
				bm = getImageThumbnail(r, id);
				break;
			case 1:
				bm = getVideoThumbnail(r, id);
				break;
			}

			if (bm != null) {

				saveBitmap(MediaCore.getThumbPath(path, true), bm);
				bm.recycle();

			} else
				Utils.log("fails save thumbnail " + path);

		} else
			saveBitmap(MediaCore.getThumbPath(path, true), bm);
	}

	/**
	 * Single-file form of the hiding path, run on the caller's thread with no lock file,
	 * notification or progress messages; a file isMediaOfType rejects only triggers a toast.
	 */
	static void encryptFile(FileDBHelper.FolderEntry folderEntry, String path, long id) {

		ContentResolver r = App.getContext().getContentResolver();
		saveThumbnail(r, folderEntry.fileType, path, id);

		boolean media = MediaCore.isMediaOfType(path, folderEntry.fileType);
		if (media) {
			folderEntry.count--;

			String name = path.substring(path.lastIndexOf('/') + 1);
			String fileKey = FileDBHelper.FolderEntry.buildFileKey(folderEntry.bucketId,
					folderEntry.fileType);

			SQLiteDatabase database = FileDBHelper.getInstance(App.getContext())
					.getWritableDatabase();
			FileDBHelper.FileEntry.createTable(database, fileKey);
			FileDBHelper.FileEntry.insertFileName(database, fileKey, name);

			r.delete(FileData.getContentUri(folderEntry.fileType), "_id = " + id, null);

			if (folderEntry.count <= 0)
				MNormalFolder.removeFolder(folderEntry);
			else
				MNormalFolder.updateFolder(folderEntry);

			MSafeFolder.save(folderEntry);

		} else
			Toast.makeText(App.getContext(), R.string.hide_fail,
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * path arrives relative to the bucket and is joined to bucketUrl here; a path isMedia rejects
	 * changes nothing.
	 */
	static void decryptFile(FileDBHelper.FolderEntry folder, String path, long id) {

		folder.createDirectory();

		path = folder.bucketUrl + path;
		boolean media = MediaCore.isMedia(path);

		if (media) {

			new File(MediaCore.getThumbPath(path, true)).delete();
			folder.count--;

			if (folder.count <= 0)
				MSafeFolder.delete(folder);
			else {
				FileDBHelper dbHelper = FileDBHelper.getInstance(App.getContext());
				FileDBHelper.FileEntry.deleteById(dbHelper.getWritableDatabase(),
						FileDBHelper.FolderEntry.buildFileKey(folder.bucketId,
								folder.fileType), id);

				MSafeFolder.update(folder);
			}

			MediaScannerConnection.scanFile(App.getContext(), new String[] { path },
					null, null);
			MNormalFolder.clearFolders();
		}
	}

	/**
	 * The finally block sends the result and stops even when creating the lock file fails.
	 */
	void encryptSelected(File root, boolean[] selects) {

		try {

			createLockFile();

			done = 0;
			showNotification();

			processSelection(root, selects);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			deleteLockFile();
			sendResult();
			waitAndStop();
		}
	}

	/**
	 * Each true selects[i] picks the i-th entry of listDirectoriesFirst(rootDir): a directory goes
	 * to encryptDirectory, and a file passing isMediaOfType with type 2 adds its name to one
	 * folder entry for rootDir. Files that fail count in done but are not recorded as failures.
	 */
	private void processSelection(File rootDir, boolean[] selects) {

		List<File> files = MCommonFile.listDirectoriesFirst(rootDir);
		List<String> folders = new ArrayList<String>();

		boolean media;
		File file;
		for (int i = 0; i < selects.length; i++) {
			if (selects[i]) {

				file = files.get(i);

				if (file.isDirectory()) {

					folderIndex++;

					try {
						encryptDirectory(file);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {

					media = MediaCore.isMediaOfType(file.getAbsolutePath(),
							(byte) 2);
					if (media)
						folders.add(file.getName());

					done++;
					updateProgress();
				}
			}
		}

		try {
			saveFolderEntry(rootDir, folders);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles only the files directly inside directory; subdirectories are not entered.
	 */
	private void encryptDirectory(File directory) {

		List<File> files = MCommonFile.listDirectoriesFirst(directory);
		List<String> folders = new ArrayList<String>();

		File file;
		boolean media;
		// directories come first, so stop at the first one seen from the end
		for (int i = files.size() - 1; i >= 0; i--) {

			file = files.get(i);

			if (file.isDirectory())
				break;

			media = MediaCore.isMediaOfType(file.getAbsolutePath(),
					(byte) 2);
			if (media)
				folders.add(file.getName());

			done++;
			updateProgress();
		}

		saveFolderEntry(directory, folders);
	}

	/**
	 * Nothing is stored when no names passed; otherwise a type 2 folder entry keyed by the hash of
	 * the lower-cased path gets a table holding the names.
	 */
	private void saveFolderEntry(File file, List<String> folders) {

		if (folders.size() > 0) {

			FileDBHelper.FolderEntry folderEntry = new FileDBHelper.FolderEntry();
			folderEntry.fileType = 2;
			folderEntry.bucketName = file.getName();
			folderEntry.bucketUrl = file.getAbsolutePath() + "/";
			folderEntry.bucketId = "" + file.toString().toLowerCase().hashCode();
			folderEntry.count = 1;

			String name = FileDBHelper.FolderEntry.buildFileKey(folderEntry.bucketId, (byte) 2);
			FileDBHelper.FileEntry.createTable(database, name);
			FileDBHelper.FileEntry.insertFileNames(database, name,
					folders.toArray(new String[folders.size()]));
			MSafeFolder.save(folderEntry);
		}
	}

	public static Bitmap getVideoThumbnail(ContentResolver r, long id) {
		return MediaStore.Video.Thumbnails.getThumbnail(r, id,
				MediaStore.Video.Thumbnails.MINI_KIND, null);
	}

	public static Bitmap getImageThumbnail(ContentResolver r, long id) {
		return MediaStore.Images.Thumbnails.getThumbnail(r, id,
				MediaStore.Images.Thumbnails.MINI_KIND, null);
	}

	/**
	 * Created in onCreate, so it runs on the main thread while onHandleIntent runs on the worker.
	 * what=1 stores the reply Messenger and sets finished, what=2 sets cancelled, and other codes
	 * are ignored.
	 */
	private static class HandleHandler extends Handler {

		final HandleFileService service;

		HandleHandler(HandleFileService service) {
			super();
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				service.replyMessenger = msg.replyTo;
				service.finished = true;
				break;
			case 2:
				service.cancelled = true;
				break;
			}
		}
	}
}
