package com.valvatec.lock;

import android.view.View;

import com.valvatec.lib.controller.CListViewAdaptor;
import com.valvatec.lock.views.views.CListViewScroller;
import com.valvatec.lock.meta.MProfiles;

/**
 * Adapter over profile names. Its count comes from profileCount, which reloadTask keeps equal to
 * the length of the names array.
 */
class Profiles$1 extends CListViewAdaptor {
	final Profiles profiles;

	Profiles$1(Profiles profiles, CListViewScroller scroller, int layoutId) {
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
		String name = MProfiles.getProfileNames()[position];
		// Set before setChecked, because setChecked fires the listener, which reads this position.
		vh.selectedIndex = position;
		vh.appName.setText(name);

		// The active profile's box stays checked. In edit mode it is disabled, so the active
		// profile cannot be picked for deletion.
		if (name.equals(profiles.activeProfile)) {
			if (profiles.editMode) {
				vh.checkBox.setEnabled(false);
				vh.checkBox.setChecked(true);
			} else {
				// Records the active row's holder so the listener can uncheck it on the next
				// switch.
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
		vh.checkBox
				.setOnCheckedChangeListener(new Profiles$1$1(this, vh));
		return vh;
	}

	@Override
	public int getCount() {
		return this.profiles.profileCount;
	}

}
