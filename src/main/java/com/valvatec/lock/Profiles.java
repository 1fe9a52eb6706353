/*
 * Manages saved profiles: it lists them, switches the active one through each row's checkbox,
 * opens AddProfile to create or edit a profile, and deletes checked rows in edit mode. Row data
 * comes from MProfiles. The Reloader runnable sizes the selected array and profileCount to the
 * current number of names and refreshes the list, and it runs after loading and when leaving edit
 * mode. Edit mode changes what the checkboxes mean and switches the action button between add and
 * delete. AddProfile results come back through handleActivityResult with request code 1001 or
 * 1002.
 */
package com.valvatec.lock;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.valvatec.common.Utils;
import com.valvatec.lock.views.views.CListViewScroller;
import com.valvatec.lib.controller.CListViewAdaptor;
import com.valvatec.lib.io.SafeDB;
import com.valvatec.lock.io.ProfileDBHelper;
import com.valvatec.lock.meta.MProfiles;

import java.util.List;

public class Profiles extends ClientActivity {

	Button actionButton;
	ListView listView;
	ImageButton enterEditButton;
	/**
	 * When true, row checkboxes mark rows for deletion instead of switching the active profile.
	 */
	boolean editMode;
	/**
	 * Row count reported by the adapter. Only the Reloader sets it, and it sets selected to the
	 * same length.
	 */
	int profileCount;
	Toast toast;
	/**
	 * Holder of the row showing the active profile outside edit mode, or null when no bound row
	 * shows it.
	 */
	ViewHolder selectedHolder;
	String activeProfile;
	boolean[] selected;
	/**
	 * Set when the worker could not start after an edit, so the reload is retried in
	 * onServiceConnected.
	 */
	boolean pendingReload = false;

	@Override
	protected boolean isSearchEnabled() {
		return false;
	}

	public void onActionButtonClicked() {
		if (editMode) {
			// Example: with selected {false, true, true}, index 2 is removed first and then index
			// 1, so each removal hits the originally chosen entry.
			List data = MProfiles.getProfiles();
			boolean flag = false;
			// walk backwards so removing entries keeps lower indices valid
			for (int pos = selected.length - 1; pos >= 0; pos--) {
				if (!selected[pos])
					continue;
				flag = true;
				ProfileDBHelper.ProfileEntry.delete(
						MProfiles.getDatabase(),
						((ProfileDBHelper.ProfileEntry) data.remove(pos)).profileId);
			}
			if (flag) {
				// Rebuilds the name array after deleting; exitEditMode then runs the Reloader to
				// resize selected.
				MProfiles.updateProfileNames();
				Toast.makeText(this, R.string.del_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.noting_deleted, Toast.LENGTH_SHORT).show();
			}
			exitEditMode();
		} else {
			// Request code 1001 marks a new profile, and its result reloads the profiles
			// regardless of resultCode.
			startActivityForResult(new Intent(this, AddProfile.class),
					1001);
		}
	}

	@Override
	protected void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == 1001) {
			MProfiles.loadProfiles(reloadTask);
		} else if (requestCode == 1002) {
			Utils.log("here here");
			try {
				worker.execute();
			} catch (Exception e) {
				e.printStackTrace();
				// If execute throws, the reload waits for the next service connection.
				pendingReload = true;
			}
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		super.onServiceConnected(name, binder);
		if (pendingReload) {
			pendingReload = false;
			try {
				worker.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onProfileClicked(View view, int position) {
		if (editMode) {
			ViewHolder vh = (ViewHolder) view.getTag();
			// Toggling the box fires ProfileCheck, which records the new state in selected at this
			// position.
			vh.checkBox.setChecked(!selected[position]);
		} else {
			ProfileDBHelper.ProfileEntry entry = MProfiles
					.getProfiles().get(position);
			startActivityForResult(
					new Intent(this, AddProfile.class).putExtra("profile_name",
							entry.profileName).putExtra("profile_id",
							entry.profileId), 1002);
		}
	}

	@Override
	protected void exitEditMode() {
		editMode = false;
		// The Reloader creates a fresh selected array, which also clears every deletion mark.
		reloadTask.run();
		Utils.refreshList(listView);
		enterEditButton.setSelected(false);
		actionButton.setText(R.string.float_action_add_profile);
	}

	@Override
	public void toggleEditMode() {
		if (editMode) {
			exitEditMode();
		} else {
			enterEditButton.setSelected(true);
			editMode = true;
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
			actionButton.setText(R.string.del_title);
		}
	}

	private Runnable reloadTask = new Reloader(this);

	@Override
	public void initViews() {
		setContentView(R.layout.profile_manager);
		ButterKnife.inject(this);
		setTitleText(R.string.profile);
		findViewById(R.id.search_container).setVisibility(View.GONE);
		findViewById(R.id.search_button).setVisibility(View.GONE);
		enterEditButton.setVisibility(View.VISIBLE);
		SafeDB db = SafeDB.getInstance();
		// Falls back to the name "Default" when nothing is stored under "current".
		activeProfile = db.getString(
				"current", "Default");

		listView.setAdapter(new ProfileAdapter(this,
				new CListViewScroller(listView), R.layout.profile_it));
		// reloadTask is handed to the loader so that profileCount and selected follow the loaded
		// names.
		MProfiles.loadProfiles(reloadTask);
	}

	private static class ProfileAdapter extends CListViewAdaptor {
		final Profiles profiles;

		ProfileAdapter(Profiles profiles, CListViewScroller scroller, int layoutId) {
			super(scroller, layoutId);
			this.profiles = profiles;
		}

		@Override
		protected void bindItem(int position, Object holder) {
			rebindItem(position, holder);
		}

		@Override
		protected void rebindItem(int position, Object holder) {
			ViewHolder vh = (ViewHolder) holder;
			// Positions index the name array, so profileCount must not exceed its length.
			String name = MProfiles.getProfileNames()[position];
			vh.selectedIndex = position;
			vh.appName.setText(name);

			if (name.equals(profiles.activeProfile)) {
				if (profiles.editMode) {
					vh.checkBox.setEnabled(false);
					vh.checkBox.setChecked(true);
				} else {
					// selectedHolder is set before setChecked, so the listener fired by that call
					// sees this holder as the active one and does not switch profiles.
					profiles.selectedHolder = vh;
					vh.checkBox.setEnabled(true);
					vh.checkBox.setChecked(true);
				}
			} else if (profiles.editMode) {
				vh.checkBox.setEnabled(true);
				vh.checkBox.setChecked(profiles.selected[position]);
			} else {
				// A holder reused from the active row no longer stands for the active profile.
				if (profiles.selectedHolder == vh)
					profiles.selectedHolder = null;
				vh.checkBox.setEnabled(true);
				vh.checkBox.setChecked(false);
			}
		}

		@Override
		protected Object createHolder(View view) {
			ViewHolder vh = new ViewHolder(view);
			// The listener is attached once per holder and reads selectedIndex when the click
			// happens, so it follows the row through recycling.
			vh.checkBox
					.setOnCheckedChangeListener(new ProfileCheck(this, vh));
			return vh;
		}

		@Override
		public int getCount() {
			return this.profiles.profileCount;
		}

	}

	/**
	 * Checkbox listener for one profile row; holder.selectedIndex is the position the row is currently
	 * bound to.
	 */
	private static class ProfileCheck implements CompoundButton.OnCheckedChangeListener {
		final ProfileAdapter adapter;
		final ViewHolder holder;

		ProfileCheck(ProfileAdapter adapter, ViewHolder holder) {
			this.adapter = adapter;
			this.holder = holder;
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// In edit mode the box only records whether the row is picked for deletion. The active
			// profile's box is disabled and checked by the adapter, so it is never picked.
			if (adapter.profiles.editMode) {
				adapter.profiles.selected[holder.selectedIndex] = isChecked && button.isEnabled();
			} else if (adapter.profiles.selectedHolder == holder) {
				// the active profile cannot be unchecked directly
				if (!isChecked) {
					holder.checkBox.setChecked(true);
				}
			} else if (isChecked) {
				ProfileDBHelper.ProfileEntry entry = MProfiles.getProfiles()
								.get(holder.selectedIndex);
				// activeProfile is updated first so that the toast text shows the new name.
				adapter.profiles.activeProfile = entry.profileName;
				MProfiles.setActiveProfile(entry, adapter.profiles.worker);
				if (adapter.profiles.toast != null)
					adapter.profiles.toast.cancel();
				adapter.profiles.toast = Toast
						.makeText(
								adapter.profiles,
								adapter.profiles.getString(
												R.string.profile_switch_done,
												new Object[] { adapter.profiles.activeProfile }),
								Toast.LENGTH_SHORT);
				adapter.profiles.toast.show();
				ViewHolder preHolder = adapter.profiles.selectedHolder;
				adapter.profiles.selectedHolder = holder;
				if (preHolder != null) {
					// Unchecking the previous row fires its listener with isChecked false. Because
					// selectedHolder already points at the new row, that call changes nothing.
					preHolder.checkBox.setChecked(false);
				}
			}
		}
	}

	private static class Reloader implements Runnable {
		final Profiles profiles;

		Reloader(Profiles profiles) {
			this.profiles = profiles;
		}

		@Override
		public void run() {
			// Example: three names give a selected array of length 3, all false, and a
			// profileCount of 3.
			int i = MProfiles.getProfileNames().length;
			profiles.selected = new boolean[i];
			profiles.profileCount = i;
			Utils.refreshList(profiles.listView);
		}
	}
}
