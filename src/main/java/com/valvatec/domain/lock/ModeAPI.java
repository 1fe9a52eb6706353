/*
 * Keeps the mode names as a JSON array and the current name as a string, both in one private
 * preferences file. Every method reads them again, so this object holds no mode state of its own.
 * Writes use apply, which updates the in-memory values at once.
 */
package com.valvatec.domain.lock;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvatec.data.events.lock.GetModesEvent;
import com.valvatec.data.lock.ModeEntity;
import com.valvatec.lock.di.ApplicationModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.simple.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The lock modes. Their names (in creation order) and the name of the current one are kept in the "modes"
 * preferences; each mode's locked packages are kept by its ModeEntity. The built-in mode "Default" always exists
 * and is current until another one is selected.
 */
public class ModeAPI {

    static final String DEFAULT_MODE = "Default";

    private static ModeAPI instance;

    public static synchronized ModeAPI getInstance() {
        if (instance == null) {
            instance = new ModeAPI();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return ApplicationModule.getInstance().getContext().getSharedPreferences("modes", Context.MODE_PRIVATE);
    }

    private ArrayList<String> getNames() {
        ArrayList<String> names = new ArrayList<String>();
        try {
            // A missing key reads as an empty array, while corrupt JSON is raised as an
            // IllegalStateException rather than ignored.
            JSONArray array = new JSONArray(getPreferences().getString("names", "[]"));
            for (int i = 0; i < array.length(); i++) {
                names.add(array.getString(i));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (!names.contains(DEFAULT_MODE)) {
            // Default is put first when the stored list lacks it, so a fresh install reads as
            // [Default] and a first addMode of Work stores [Default, Work].
            names.add(0, DEFAULT_MODE);
        }
        return names;
    }

    private void putNames(ArrayList<String> names) {
        getPreferences().edit().putString("names", new JSONArray(names).toString()).apply();
    }

    private String getCurrentName() {
        String name = getPreferences().getString("current", DEFAULT_MODE);
        // A current name that is no longer listed, for example one set by selectMode without
        // addMode, falls back to Default.
        return getNames().contains(name) ? name : DEFAULT_MODE;
    }

    /**
     * Posts every mode with the current one as a GetModesEvent tagged "_g_m_e_", from the main thread's queue.
     */
    public void loadModes() {
        ApplicationModule.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                String currentName = getCurrentName();
                ArrayList modes = new ArrayList();
                ModeEntity currentMode = null;
                for (String name : getNames()) {
                    ModeEntity mode = new ModeEntity(name);
                    mode.builtIn = DEFAULT_MODE.equals(name);
                    // Because getCurrentName always returns a listed name, currentMode is never
                    // null.
                    mode.enabled = name.equals(currentName);
                    if (mode.enabled) {
                        currentMode = mode;
                    }
                    modes.add(mode);
                }
                EventBus.getDefault().post(new GetModesEvent(modes, currentMode), "_g_m_e_");
            }
        });
    }

    public void selectMode(ModeEntity mode) {
        // The name is not checked against the list; an unlisted name acts as Default until it is
        // added.
        getPreferences().edit().putString("current", mode.name).apply();
    }

    public void addMode(ModeEntity mode) {
        ArrayList<String> names = getNames();
        // Adding a name that already exists changes nothing, so the names stay unique.
        if (!names.contains(mode.name)) {
            names.add(mode.name);
            putNames(names);
        }
    }

    /**
     * The mode's locked apps are stored as they change, so saving only has to list the mode.
     */
    public void saveMode(ModeEntity mode) {
        addMode(mode);
    }

    /**
     * Removes the mode and its locked apps; when it was the current mode, the default mode takes over.
     */
    public void deleteMode(ModeEntity mode) {
        ArrayList<String> names = getNames();
        // Default and unknown names are refused; remove also takes the name out of the local copy.
        if (DEFAULT_MODE.equals(mode.name) || !names.remove(mode.name)) {
            return;
        }
        // Checked before putNames, because afterwards getCurrentName would already report Default
        // for the removed name.
        boolean wasCurrent = mode.name.equals(getCurrentName());
        putNames(names);
        // Clearing the stored map means a mode made later with the same name starts with no locked
        // apps.
        mode.getLockedApps().clear();
        if (wasCurrent) {
            getPreferences().edit().putString("current", DEFAULT_MODE).apply();
        }
    }

    public boolean hasMode(String name) {
        return getNames().contains(name);
    }

    /**
     * The lock's question: does the current mode lock this package?
     */
    public boolean isLocked(String packageName) {
        // A fresh ModeEntity reaches the same stored map as any other ModeEntity of that name.
        return new ModeEntity(getCurrentName()).getLockedApps().containsKey(packageName);
    }
}
