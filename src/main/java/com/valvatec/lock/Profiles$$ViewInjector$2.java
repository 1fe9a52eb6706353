package com.valvatec.lock;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards a profile row tap, with its view and position, to Profiles.onProfileClicked.
 */
class Profiles$$ViewInjector$2 implements AdapterView.OnItemClickListener {
	final Profiles$$ViewInjector injector;
	final Profiles profiles;

	Profiles$$ViewInjector$2(Profiles$$ViewInjector profiles$$ViewInjector,
			Profiles profiles) {
		this.injector = profiles$$ViewInjector;
		this.profiles = profiles;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		profiles.onProfileClicked(view, position);
	}
}
