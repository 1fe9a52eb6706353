/*
 * Keeps the selection as an in-memory set of package names, and the list adapter redraws from it.
 * onCreate seeds the set from saved state first, then from the hidden-apps map, then from the
 * profile's locked apps. Taps change the set through toggle. In hide mode toggle writes through to
 * the hidden-apps map at once; a profile selection stays in memory until saveProfile writes it
 * through ProfileDBHelper. Search results replace the rows shown, but never the selection.
 */
package com.valvatec.lock.view;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valvatec.common.datatype.SharedHashMap;
import com.valvatec.data.lock.ModeEntity;
import com.valvatec.lib.view.ReloadableImageView;
import com.valvatec.lock.R;
import com.valvatec.lock.aidl.IWorker;
import com.valvatec.lock.io.ProfileDBHelper;
import com.valvatec.lock.meta.MApps;
import com.valvatec.lock.meta.MProfiles;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The app list of the older screens. Tapping an app selects or unselects it. The selection is
 * the set of apps the profile named by the "profile_name" argument locks (saved by saveProfile);
 * with the "hide" argument it is the set of hidden apps instead, stored at each tap.
 */
public class AppsFragment extends Fragment {
    /**
     * Read once from the arguments in onCreate; it decides whether taps are written to the
     * hidden-apps map.
     */
    boolean hide;
    String profileName;
    List<MApps.App> apps;
    /** The search results shown instead of the whole list, or null. */
    List shown;
    /**
     * Package names of the selected apps. This is the only selection state, shared by the adapter,
     * toggle and saveProfile.
     */
    final HashSet<String> selected = new HashSet<String>();
    BaseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            hide = args.getBoolean("hide", false);
            profileName = args.getString("profile_name");
        }
        apps = MApps.getApps(getActivity());
        MProfiles.loadProfiles(null);
        if (savedInstanceState != null) {
            // Saved state wins over stored data, so a selection not yet saved survives when the
            // fragment is recreated.
            selected.addAll(savedInstanceState.getStringArrayList("selected"));
        } else if (hide) {
            selected.addAll(getHiddenApps().keySet());
        } else if (profileName != null) {
            selected.addAll(new ModeEntity(profileName).getLockedApps().keySet());
        }
    }

    /**
     * Builds a new SharedHashMap under the same name on every call; its keys are package names, as
     * toggle puts them.
     */
    public static SharedHashMap getHiddenApps() {
        return new SharedHashMap("hidden_apps");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("selected", new ArrayList<String>(selected));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.apps_list, container, false);
        ListView listView = (ListView) root.findViewById(R.id.abs_list);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // The search list, when set, replaces the whole list for both the count and the
                // items, so positions index whichever list is shown.
                return shown != null ? shown.size() : apps.size();
            }

            @Override
            public Object getItem(int position) {
                return shown != null ? shown.get(position) : apps.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    // Rows can be reused; every field is set below, so nothing from an earlier row
                    // stays.
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_it, parent, false);
                }
                MApps.App app = (MApps.App) getItem(position);
                ((ReloadableImageView) view.findViewById(R.id.icon)).loadIcon(app.packageName, true);
                ((TextView) view.findViewById(R.id.name)).setText(app.label);
                ((CheckBox) view.findViewById(R.id.checkBox)).setChecked(selected.contains(app.packageName));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem resolves the position against the list shown, so a tap among search
                // results toggles the right package.
                toggle(((MApps.App) adapter.getItem(position)).packageName);
            }
        });
        return root;
    }

    void toggle(String pkg) {
        boolean select = !selected.contains(pkg);
        if (select) {
            selected.add(pkg);
        } else {
            selected.remove(pkg);
        }
        // Only hide mode writes at once; a profile selection waits for saveProfile.
        if (hide) {
            if (select) {
                getHiddenApps().put(pkg, true);
            } else {
                getHiddenApps().remove(pkg);
            }
        }
        refresh();
    }

    void refresh() {
        // toggle and the setters may run before onCreateView has built the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public List getAppList() {
        return apps;
    }

    public List getSelectedApps() {
        // A copy, so callers cannot change the selection through it.
        return new ArrayList<String>(selected);
    }

    /** null clears the selection. */
    public void setSelectedApps(ArrayList selectedApps) {
        selected.clear();
        if (selectedApps != null) {
            selected.addAll(selectedApps);
        }
        refresh();
    }

    /** null shows the whole list again. */
    public void setSearchResults(ArrayList results) {
        shown = results;
        refresh();
    }

    /**
     * Stores the selection as the apps of the named profile, adding the profile when it is new,
     * and has the worker (when given) reload the profiles.
     */
    public void saveProfile(String name, IWorker worker) {
        SharedPreferences db = ProfileDBHelper.getInstance(getActivity()).getWritableDatabase();
        ArrayList<String> list = new ArrayList<String>(selected);
        long id = 0;
        // A linear search by name. If several entries share the name, the last one's id wins, and
        // an id of 0 counts as no match.
        for (Object o : ProfileDBHelper.ProfileEntry.queryAll(db)) {
            ProfileDBHelper.ProfileEntry entry = (ProfileDBHelper.ProfileEntry) o;
            if (entry.profileName.equals(name)) {
                id = entry.profileId;
            }
        }
        if (id != 0) {
            ProfileDBHelper.ProfileEntry.update(db, id, list);
        } else {
            ProfileDBHelper.ProfileEntry entry = new ProfileDBHelper.ProfileEntry();
            entry.profileName = name;
            entry.profileId = ProfileDBHelper.ProfileEntry.insert(db, name, list);
            // The new entry joins MProfiles's list only when that list is not null.
            if (MProfiles.getProfiles() != null) {
                MProfiles.addProfile(entry);
            }
        }
        if (worker != null) {
            try {
                // A RemoteException is only printed; the profile has been stored either way.
                worker.execute();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /** Makes the profile the active one and shows its apps. */
    public void applyProfile(ProfileDBHelper.ProfileEntry profile, IWorker worker) {
        // The selection is replaced by the locked apps of the profile now active; nothing is kept
        // from before.
        MProfiles.setActiveProfile(profile, worker);
        profileName = profile.profileName;
        setSelectedApps(new ArrayList<String>(new ModeEntity(profileName).getLockedApps().keySet()));
    }
}
