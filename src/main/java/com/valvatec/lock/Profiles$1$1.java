package com.valvatec.lock;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.valvatec.lock.io.ProfileDBHelper;
import com.valvatec.lock.meta.MProfiles;

/**
 * Checkbox listener for one profile row; holder.selectedIndex is the position the row is currently
 * bound to.
 */
class Profiles$1$1 implements CompoundButton.OnCheckedChangeListener {
	final Profiles$1 adapter;
	final ViewHolder holder;

	Profiles$1$1(Profiles$1 profiles$1, ViewHolder holder) {
		this.adapter = profiles$1;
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
			// Checking another row makes it active, saves it through the worker and replaces any
			// toast still showing.
			ProfileDBHelper.ProfileEntry entry = (ProfileDBHelper.ProfileEntry) MProfiles.getProfiles()
							.get(holder.selectedIndex);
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
			// Unchecking the previous row calls this listener again with false. Because
			// selectedHolder already points to the new row, that call matches no branch and does
			// nothing.
			if (preHolder != null) {
				preHolder.checkBox.setChecked(false);
			}
		}
	}
}
