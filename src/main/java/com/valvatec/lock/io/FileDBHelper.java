/*
 * Keeps a SQLite database on external storage, opened through a single lazily created helper
 * instance. The "encrypted" table holds one row per folder, keyed by bucket id and file type, with
 * a count and three preview strings. Each folder also gets its own table of file names, named by
 * buildFileKey, so folder and file-table operations must use the same key. FolderEntry mirrors a
 * folder row and can travel in a Parcel, while FileEntry only offers static helpers over the
 * per-folder tables.
 */
package com.valvatec.lock.io;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.valvatec.common.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FileDBHelper extends SQLiteOpenHelper {
	public static final String dbPath = Environment.getExternalStorageDirectory() + "/.superlock/_DB_";
	private static FileDBHelper instance;

	/**
	 * Synchronized so that concurrent first calls build only one helper; later calls return the
	 * same instance whatever context they pass.
	 */
	public static synchronized FileDBHelper getInstance(Context context) {
		if (instance == null) {
			// The database lives in the vault directory, which may not exist yet.
			new File(dbPath).getParentFile().mkdirs();
			instance = new FileDBHelper(context.getApplicationContext());
			// Opening for writing at once runs onCreate now, so the folder table exists before any
			// caller queries it.
			instance.getWritableDatabase(); // create db in init
		}
		return instance;
	}

	public FileDBHelper(Context context) {
		// The path is absolute, and version 2 is the schema number; raising it triggers onUpgrade.
		super(context, dbPath, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		FolderEntry.createTable(sqLiteDatabase);
	}

	@Override
	public void onConfigure(SQLiteDatabase db) {
		db.setLocale(Locale.ENGLISH);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the folder table is dropped and rebuilt; the per-folder file tables stay as they
		// are.
		FolderEntry.dropTable(db);
		onCreate(db);
	}

	public static class FolderEntry implements Parcelable {
		public String bucketId;
		public String bucketName;
		public byte fileType;
		public int count;
		/**
		 * lastModified and dateTaken have no column and are not written to the Parcel, so they
		 * live only in this object.
		 */
		public long lastModified;
		/**
		 * -1 marks an entry not yet inserted; updateCounts and deleteFolder match nothing while it
		 * stays -1.
		 */
		public long rowId = -1L;
		public long dateTaken;
		public String bucketUrl;
		public String preview1;
		public String preview2;
		public String preview3;

		public FolderEntry() {}

		/**
		 * Reads fields in exactly the order writeToParcel writes them; the two must be changed
		 * together.
		 */
		public FolderEntry(Parcel in) {
			rowId = in.readLong();
			count = in.readInt();
			fileType = in.readByte();
			bucketId = in.readString();
			bucketName = in.readString();
			bucketUrl = in.readString();
			preview1 = in.readString();
			preview2 = in.readString();
			preview3 = in.readString();
		}

		public boolean createDirectory() {
			File dir = new File(bucketUrl);
			// mkdirs returns false both on failure and when the directory already exists.
			return dir.mkdirs();
		}

		public static void createTable(SQLiteDatabase db) {
			// No unique constraint covers bucket_id and file_type together, so duplicate rows are
			// possible.
			db.execSQL(" CREATE TABLE IF NOT EXISTS " + FolderEntry.TABLE_NAME + " ( " + FolderEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " + FolderEntry.BUCKET_ID + " TEXT ," + " "
					+ FolderEntry.BUCKET_NAME + " TEXT ," + " " + FolderEntry.COUNT + " INTEGER ," + " " + FolderEntry.BUCKET_URL + " TEXT ," + " " + FolderEntry.FILE_TYPE + " INTEGER , " + FolderEntry.PV1
					+ " TEXT , " + FolderEntry.PV2 + " TEXT , " + FolderEntry.PV3 + " TEXT  ) ");
		}

		public static void dropTable(SQLiteDatabase db) {
			db.execSQL(" DROP TABLE IF EXISTS " + FolderEntry.TABLE_NAME);
		}

		public static void deleteFolder(SQLiteDatabase db, FolderEntry folder) {
			Utils.log("delete folder " + folder.rowId + " name " + folder.bucketName);
			// The row is matched by rowId, but the file table is dropped by bucket id and type,
			// even when no row was deleted.
			int count = db.delete(FolderEntry.TABLE_NAME, FolderEntry._ID + " = " + folder.rowId, null);
			Utils.log("deleted rows " + count);
			FileEntry.dropTable(db, buildFileKey(folder.bucketId, folder.fileType));
		}

		public static void saveFolder(SQLiteDatabase db, FolderEntry folder) {
			ContentValues values = new ContentValues(8);
			values.put(BUCKET_ID, folder.bucketId);
			values.put(BUCKET_NAME, folder.bucketName);
			values.put(BUCKET_URL, folder.bucketUrl);
			values.put(COUNT, folder.count);
			values.put(FILE_TYPE, folder.fileType);
			values.put(PV1, folder.preview1);
			values.put(PV2, folder.preview2);
			values.put(PV3, folder.preview3);
			// Insert happens unless exactly one row matches. With duplicate rows another one is
			// added. An update leaves folder.rowId unchanged.
			long folderId = getFolderId(db, folder);
			if (folderId == -1L) {
				folder.rowId = db.insert(TABLE_NAME, null, values);
			} else {
				db.update(TABLE_NAME, values, _ID + " = " + folderId, null);
			}
		}

		public static void updateCounts(SQLiteDatabase db, FolderEntry folder) {
			ContentValues values = new ContentValues(4);
			values.put(COUNT, folder.count);
			values.put(PV1, folder.preview1);
			values.put(PV2, folder.preview2);
			values.put(PV3, folder.preview3);
			// Matches by rowId alone, so the entry must come from saveFolder's insert or from
			// queryByType.
			db.update(TABLE_NAME, values, _ID + " = " + folder.rowId, null);
		}

		// Name of the per-folder file table; a leading '-' is not valid in a table name.
		public static String buildFileKey(String bucketId, byte fileType) {
			// Every '-' is replaced, not only the first; for example, bucket "-12-3" with type 1
			// gives "file__12_3_1". An empty bucketId throws here.
			if (bucketId.charAt(0) == '-') bucketId = bucketId.replace('-', '_');
			return "file_" + bucketId + "_" + fileType;
		}

		public static long getFolderId(SQLiteDatabase db, FolderEntry folder) {
			// The type is inlined as a number and the bucket id is bound as an argument; a null
			// bucketId is bound as the text "null".
			String query = "SELECT " + FolderEntry._ID + " FROM " + FolderEntry.TABLE_NAME + " WHERE " + FolderEntry.FILE_TYPE + " = " + folder.fileType + " AND " + FolderEntry.BUCKET_ID + " = ?";
			Utils.logWithTag("GetFolderId", query);
			Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(folder.bucketId) });
			try {
				// Both no match and several matches return -1.
				if (cursor.getCount() != 1) return -1L;
				cursor.moveToFirst();
				return cursor.getLong(0);
			} finally {
				cursor.close();
			}
		}

		public static Map queryByType(SQLiteDatabase db, byte fileType) {
			// fileType is a byte, so it is inlined as a plain number.
			Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + FILE_TYPE + " = " + fileType, null);
			Map<String, FolderEntry> folders = new HashMap<String, FolderEntry>();
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int idColumn = cursor.getColumnIndex(_ID);
				int idBucketId = cursor.getColumnIndex(BUCKET_ID);
				int idBucketName = cursor.getColumnIndex(BUCKET_NAME);
				int idBucketUrl = cursor.getColumnIndex(BUCKET_URL);
				int idCount = cursor.getColumnIndex(COUNT);
				int idPv1 = cursor.getColumnIndex(PV1);
				int idPv2 = cursor.getColumnIndex(PV2);
				int idPv3 = cursor.getColumnIndex(PV3);
				do {
					FolderEntry entry = new FolderEntry();
					entry.rowId = cursor.getLong(idColumn);
					entry.bucketId = cursor.getString(idBucketId);
					entry.bucketName = cursor.getString(idBucketName);
					entry.bucketUrl = cursor.getString(idBucketUrl);
					// The type comes from the argument, since the query already restricts rows to
					// it.
					entry.fileType = fileType;
					entry.count = cursor.getInt(idCount);
					entry.preview1 = cursor.getString(idPv1);
					entry.preview2 = cursor.getString(idPv2);
					entry.preview3 = cursor.getString(idPv3);
					// Keyed by bucketId, so if rows share a bucket id, the one read last wins;
					// with no rows the map is empty.
					folders.put(entry.bucketId, entry);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return folders;
		}

		/**
		 * Column and table names shared by the schema, the queries and the ContentValues keys.
		 */
		public final static String TABLE_NAME = "encrypted";
		public final static String _ID = "_id";
		public final static String BUCKET_ID = "bucket_id";
		public final static String BUCKET_NAME = "bucket_name";
		public final static String COUNT = "count";
		public final static String BUCKET_URL = "bucket_url";
		public final static String FILE_TYPE = "file_type";
		public final static String PV1 = "pv1";
		public final static String PV2 = "pv2";
		public final static String PV3 = "pv3";

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The write order is the contract with the Parcel constructor.
			dest.writeLong(rowId);
			dest.writeInt(count);
			dest.writeByte(fileType);
			dest.writeString(bucketId);
			dest.writeString(bucketName);
			dest.writeString(bucketUrl);
			dest.writeString(preview1);
			dest.writeString(preview2);
			dest.writeString(preview3);
		}

		public static final Creator<FolderEntry> CREATOR = new Creator<FolderEntry>() {
			public FolderEntry createFromParcel(Parcel in) {
				return new FolderEntry(in);
			}

			public FolderEntry[] newArray(int size) {
				return new FolderEntry[size];
			}
		};
	}

	/**
	 * Each per-folder table has an autoincrement id and one file-name column; the caller passes
	 * the table name, usually from buildFileKey.
	 */
	public static class FileEntry {
		public static void createTable(SQLiteDatabase db, String table) {
			db.execSQL(" CREATE TABLE IF NOT EXISTS " + table + " ( " + FileEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " + FileEntry.FILE_NAME + " TEXT  ) ");
		}

		public static void deleteById(SQLiteDatabase db, String table, long id) {
			db.delete(table, _ID + " = " + id, null);
		}

		// Deletes the rows in batches of NUM ids per statement.
		public static void deleteByIds(SQLiteDatabase db, String table, Long... ids) {
			// For example, 45 ids give ceil(45 / 20) = 3 rounds of 20, 20 and 5; no ids give zero
			// rounds and no statement.
			int rounds = (int) Math.ceil((double) ids.length / NUM);
			for (int i = 0; i < rounds; i++) {
				String list = buildIdList(i, NUM, ids);
				db.delete(table, _ID + " in " + list, null);
			}
		}

		// Builds " ( id, id ) " from the ids of the given batch.
		private static String buildIdList(int round, int step, Long... ids) {
			StringBuilder sb = new StringBuilder(" ( ");
			// The end is capped at the array length: in round 2 with 45 ids, 60 exceeds 45, so the
			// loop stops at 45.
			final int to = (round + 1) * step > ids.length ? ids.length : (round + 1) * step;
			for (int i = round * step; i < to; i++) {
				sb.append(ids[i]).append(", ");
			}
			// Removes the trailing space and then the comma, turning " ( 7, 8, " into " ( 7, 8 )
			// ".
			sb.deleteCharAt(sb.length() - 1).deleteCharAt(sb.length() - 1).append(" ) ");
			return sb.toString();
		}

		public static long insertFileName(SQLiteDatabase db, String table, String path) {
			ContentValues values = new ContentValues(1);
			values.put(FILE_NAME, path);
			// Returns the new row id, or -1 if SQLite reports an error.
			return db.insert(table, null, values);
		}

		public static void insertFileNames(SQLiteDatabase db, String table, String... paths) {
			// All inserts commit together; without setTransactionSuccessful, endTransaction rolls
			// every one of them back.
			db.beginTransaction();
			try {
				ContentValues values = new ContentValues(1);
				for (String path : paths) {
					// The same ContentValues is reused, and put replaces the previous path under
					// the same key.
					values.put(FILE_NAME, path);
					db.insert(table, null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}

		public static void dropTable(SQLiteDatabase db, String tableName) {
			db.execSQL(" DROP TABLE IF EXISTS " + tableName);
		}

		public final static String _ID = "_id";
		public final static String FILE_NAME = "file_name";
		/**
		 * Batch size for deleteByIds: the most ids put in one IN list.
		 */
		public final static int NUM = 20;
	}
}
