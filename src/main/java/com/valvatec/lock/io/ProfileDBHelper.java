/*
 * Presents lock modes as numbered profile rows over the "modes" preferences. queryAll turns the
 * stored name list into entries, while insert, update and delete go through ModeAPI and each
 * ModeEntity's locked-app map. Ids are never stored: every call rebuilds the name list and maps an
 * id to a list position. An id is therefore valid only until the list changes.
 */
package com.valvatec.lock.io;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvatec.common.datatype.SharedHashMap;
import com.valvatec.data.lock.ModeEntity;
import com.valvatec.domain.lock.ModeAPI;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The profiles' store. A profile is a lock mode: its name is listed in the "modes" preferences
 * (ModeAPI's "names", with "Default" always first) and its apps are the mode's locked apps, so the
 * profile screens and the mode screens share one store. A profile's id is its place in that list,
 * counted from 1.
 */
public class ProfileDBHelper {
    final Context context;

    ProfileDBHelper(Context context) {
        this.context = context;
    }

    public static ProfileDBHelper getInstance(Context context) {
        // Each call builds a new helper on the application context, so it holds no activity.
        return new ProfileDBHelper(context.getApplicationContext());
    }

    /**
     * Returns the "modes" preferences file, which the static ProfileEntry methods read in place of
     * a database.
     */
    public SharedPreferences getWritableDatabase() {
        return context.getSharedPreferences("modes", Context.MODE_PRIVATE);
    }

    public static class ProfileEntry {
        public long profileId;
        public String profileName;

        static ArrayList<String> names(SharedPreferences db) {
            ArrayList<String> names = new ArrayList<String>();
            try {
                // A missing key reads as "[]"; a malformed value is logged and leaves the list
                // empty before Default is added.
                JSONArray array = new JSONArray(db.getString("names", "[]"));
                for (int i = 0; i < array.length(); i++) {
                    names.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Default is added at the front only when it is missing; if the stored list holds it
            // elsewhere it keeps that place.
            if (!names.contains("Default")) {
                names.add(0, "Default");
            }
            return names;
        }

        /**
         * Replaces the mode's locked apps wholesale by clearing the map and putting each package
         * with true. Every element of apps must be a String, or the cast throws
         * ClassCastException.
         */
        static void setApps(String name, List apps) {
            SharedHashMap locked = new ModeEntity(name).getLockedApps();
            locked.clear();
            for (Object app : apps) {
                locked.put((String) app, true);
            }
        }

        public static List queryAll(SharedPreferences db) {
            List entries = new ArrayList();
            ArrayList<String> names = names(db);
            for (int i = 0; i < names.size(); i++) {
                ProfileEntry entry = new ProfileEntry();
                // Ids count from 1, so the third name gets id 3; update and delete subtract 1 to
                // index back into the list.
                entry.profileId = i + 1;
                entry.profileName = names.get(i);
                entries.add(entry);
            }
            return entries;
        }

        /** Adds the profile with these apps (or sets the apps of the one of that name); returns its id. */
        public static long insert(SharedPreferences db, String name, List apps) {
            ModeAPI.getInstance().addMode(new ModeEntity(name));
            setApps(name, apps);
            // Looks the name up again after adding. If it isn't in the list, indexOf gives -1 and
            // the returned id is 0.
            return names(db).indexOf(name) + 1;
        }

        public static void update(SharedPreferences db, long id, List apps) {
            // id must lie between 1 and the list size; id 0 gives index -1, and get throws
            // IndexOutOfBoundsException.
            setApps(names(db).get((int) id - 1), apps);
        }

        public static void delete(SharedPreferences db, long id) {
            // Ids are list positions, so once this name leaves the list every later profile's id
            // drops by one.
            ModeAPI.getInstance().deleteMode(new ModeEntity(names(db).get((int) id - 1)));
        }
    }
}
