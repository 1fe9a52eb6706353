/*
 * Caches the lock profiles read from the profile database, plus a parallel array of their names.
 * loadProfiles runs ProfileLoader only when needed. The loader opens the database and first moves
 * any profiles kept in the older preferences format into it. It then queries all entries and
 * rebuilds the names. addProfile appends and rebuilds the names, keeping profiles and profileNames
 * in step for indexOfProfile. setActiveProfile records the chosen id and name in SafeDB and
 * notifies the worker if one is given.
 */
package com.valvatec.lock.meta;

import android.content.SharedPreferences;
import android.os.RemoteException;

import com.valvatec.lib.async.LoadingTask;
import com.valvatec.lib.io.SafeDB;
import com.valvatec.lock.App;
import com.valvatec.lock.aidl.IWorker;
import com.valvatec.lock.io.ProfileDBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class MProfiles {
	static SharedPreferences database;
	static boolean loaded;
	static final LoadingTask loader;
	static List profiles;
	private static String[] profileNames;

	static {
		MProfiles.loaded = false;
		loader = new ProfileLoader();
	}

	public static SharedPreferences getDatabase() {
		return MProfiles.database;
	}

	public static List<ProfileDBHelper.ProfileEntry> getProfiles() {
		return MProfiles.profiles;
	}

	public static String[] getProfileNames() {
		return MProfiles.profileNames;
	}

	/**
	 * Falls back to 0, the first profile, when no name matches. profileNames must already be built
	 * by a load.
	 */
	public static int indexOfProfile(final String name) {
		for (int i = 0; i < MProfiles.profileNames.length; ++i) {
			if (MProfiles.profileNames[i].equals(name)) {
				return i;
			}
		}
		return 0;
	}

	public static boolean isLoaded() {
		return MProfiles.loaded;
	}

	public static void loadProfiles(final Runnable runnable) {
		MProfiles.loader.loadIfNeeded(runnable);
	}

	public static void reloadProfiles() {
		MProfiles.loader.reload();
	}

	public static void addProfile(final ProfileDBHelper.ProfileEntry profile) {
		MProfiles.profiles.add(profile);
		updateProfileNames();
	}

	public static void updateProfileNames() {
		// Rebuilt from scratch in list order, so index i in profileNames is the same profile as
		// position i in profiles.
		MProfiles.profileNames = new String[MProfiles.profiles.size()];
		for (int i = 0; i < MProfiles.profileNames.length; ++i) {
			MProfiles.profileNames[i] = ((ProfileDBHelper.ProfileEntry) profiles.get(i)).profileName;
		}
	}

	public static void setActiveProfile(final ProfileDBHelper.ProfileEntry profile,
			final IWorker worker) {
		// Both keys are written together in one commit.
		SafeDB.getInstance().putLong("active_profile_id", profile.profileId)
				.putString("current", profile.profileName).commit();
		// A null worker skips the notification, and a RemoteException from the call is printed and
		// ignored.
		if (worker != null) {
			try {
				worker.notifyProfileChanged();
			} catch (RemoteException ex) {
				ex.printStackTrace();
			}
		}
	}

	private static final class ProfileLoader extends LoadingTask {
		@Override
		protected void doLoad() {
			MProfiles.database = ProfileDBHelper.getInstance(App.getContext()).getWritableDatabase();
			// Migration runs before the query so migrated profiles appear in the loaded list.
			migrateLegacyProfiles();
			MProfiles.profiles = ProfileDBHelper.ProfileEntry.queryAll(MProfiles.database);
			MProfiles.updateProfileNames();
		}

		// moves profiles kept in shared preferences into the profile database once
		private void migrateLegacyProfiles() {
			final SharedPreferences preferences = App.getPreferences();
			// Migrates only when the old set exists and the upgrade flag is unset. Otherwise, if
			// SafeDB has no active id (0), it copies the id from preferences, defaulting to 1.
			if (preferences.contains("lock_profiles") && !SafeDB.getInstance().getBoolean("upgrade_profile", false)) {
				final Set<String> stringSet = preferences.getStringSet("lock_profiles", null);
				if (stringSet != null) {
					final String activeName = preferences.getString("active_profile", "Default");
					final List list = new ArrayList();
					long activeId = 1L;
					try {
						// The active profile is inserted first with an empty list to obtain its
						// id; if that insert fails, activeId stays 1.
						activeId = ProfileDBHelper.ProfileEntry.insert(MProfiles.database, activeName, list);
						SafeDB.getInstance().putLong("active_profile_id", activeId);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					for (final String s : stringSet) {
						// Each old profile stores its entries as one string joined by ';'. For
						// example, a;b becomes the two entries a and b.
						Collections.addAll(list, preferences.getString(s, "").split(";"));
						try {
							if (s.equals(activeName)) {
								// The active profile's entries update the row inserted above
								// instead of adding a second row.
								ProfileDBHelper.ProfileEntry.update(MProfiles.database, activeId, list);
								MProfiles.loaded = true;
							} else {
								ProfileDBHelper.ProfileEntry.insert(MProfiles.database, s, list);
							}
							// An old key is removed only after its write succeeded, so a failed
							// profile keeps its preference entry.
							preferences.edit().remove(s).apply();
						} catch (Exception ex2) {
							ex2.printStackTrace();
						}
						// The shared list is cleared so one profile's entries do not carry into
						// the next.
						list.clear();
					}
					// The flag is set even if single profiles failed, so the migration is not
					// attempted again.
					SafeDB.getInstance().putBoolean("upgrade_profile", true).commit();
					preferences.edit().remove("lock_profiles").apply();
				}
			} else if (SafeDB.getInstance().getLong("active_profile_id", 0L) == 0L) {
				SafeDB.getInstance().putLong("active_profile_id", preferences.getLong("active_profile_id", 1L)).commit();
			}
		}
	}
}
