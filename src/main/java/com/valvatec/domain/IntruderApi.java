/*
 * Stores intruder records in SQLite and hands them to subscribers through the event bus, while
 * Preference holds the count and the new-intruder flag. start must run before the first load or
 * save, because the database helper is built lazily from the context that start stores. stop
 * closes the helper, and the next call opens it again.
 */
package com.valvatec.domain;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvatec.data.IntruderEntity;
import com.valvatec.data.Preference;
import com.valvatec.data.events.LoadIntruderEvent;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The intruder records, kept in the "intruder" table of intruder.db. Saving a record raises the count and the
 * new-intruder flag; loading the records clears the flag.
 */
public class IntruderApi {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final IntruderApi instance = new IntruderApi();

    Context context;
    SQLiteOpenHelper helper;

    public static IntruderApi getInstance() {
        return instance;
    }

    public void start(Context context) {
        // Closing first means a later start never keeps a helper built on the previous context.
        stop();
        this.context = context.getApplicationContext();
    }

    public void stop() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /** The database, opened on first use after start (again after stop). */
    SQLiteOpenHelper helper() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, "intruder.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // path may hold NULL; a row with a NULL path is a record without a photo.
                    db.execSQL("CREATE TABLE intruder (_id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT, date TEXT, path TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper;
    }

    public void loadIntruders() {
        ArrayList<IntruderEntity> intruders = new ArrayList<IntruderEntity>();
        Cursor cursor = helper().getReadableDatabase().query("intruder", new String[]{"package", "date", "path"},
                null, null, null, null, "_id DESC");
        while (cursor.moveToNext()) {
            IntruderEntity entity = new IntruderEntity();
            entity.packageName = cursor.getString(0);
            entity.date = cursor.getString(1);
            entity.path = cursor.getString(2);
            // Mirrors save, which writes a NULL path for any record with noPhoto set.
            entity.noPhoto = entity.path == null;
            intruders.add(entity);
        }
        cursor.close();
        // Cleared before posting, so subscribers already see the flag off.
        Preference.setNewIntruder(false);
        LoadIntruderEvent event = new LoadIntruderEvent();
        event.intruders = intruders;
        EventBus.getDefault().post(event, "_cpde_lie_done_");
    }

    public void save(IntruderEntity entity) {
        ContentValues values = new ContentValues();
        values.put("package", entity.packageName);
        values.put("date", entity.date);
        values.put("path", entity.noPhoto ? null : entity.path);
        helper().getWritableDatabase().insert("intruder", null, values);
        // Each save adds exactly one to the stored count, whether or not the record has a path.
        Preference.setIntruderCount(Preference.getIntruderCount() + 1);
        Preference.setNewIntruder(true);
    }
}
