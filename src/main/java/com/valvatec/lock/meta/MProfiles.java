package com.valvatec.lock.meta;

import android.content.SharedPreferences;
import android.os.RemoteException;

import com.valvatec.lib.async.LoadingTask;
import com.valvatec.lib.io.SafeDB;
import com.valvatec.lock.aidl.IWorker;
import com.valvatec.lock.io.ProfileDBHelper;

import java.util.List;

public class MProfiles {
	static SharedPreferences database;
	static boolean loaded;
	static final LoadingTask loader;
	static List profiles;
	private static String[] profileNames;

	static {
		MProfiles.loaded = false;
		loader = new MProfiles$1();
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
	 * Returns 0 when the name is absent, which is the same index as the first profile.
	 * profileNames must already be built.
	 */
	public static int indexOfProfile(final String s) {
		for (int i = 0; i < MProfiles.profileNames.length; ++i) {
			if (MProfiles.profileNames[i].equals(s)) {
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

	/**
	 * Profiles must be loaded first. The names array is rebuilt so that its indexes stay aligned
	 * with profiles.
	 */
	public static void addProfile(final ProfileDBHelper.ProfileEntry profile) {
		MProfiles.profiles.add(profile);
		updateProfileNames();
	}

	public static void updateProfileNames() {
		MProfiles.profileNames = new String[MProfiles.profiles.size()];
		for (int i = 0; i < MProfiles.profileNames.length; ++i) {
			MProfiles.profileNames[i] = ((ProfileDBHelper.ProfileEntry) profiles.get(i)).profileName;
		}
	}

	public static void setActiveProfile(final ProfileDBHelper.ProfileEntry profile,
			final IWorker worker) {
		// The id and name are committed in one edit. The worker is optional, and a remote failure
		// is only logged.
		SafeDB.getInstance().putLong("active_profile_id", profile.profileId)
				.putString("current", profile.profileName).commit();
		if (worker != null) {
			try {
				worker.notifyProfileChanged();
			} catch (RemoteException ex) {
				ex.printStackTrace();
			}
		}
	}
}
