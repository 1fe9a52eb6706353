package com.valvatec.lock;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click on the add/delete action button, forwarded to onActionButtonClicked.
 */
class Profiles$$ViewInjector$1 extends DebouncingOnClickListener {
	final Profiles$$ViewInjector injector;
	final Profiles profiles;

	Profiles$$ViewInjector$1(Profiles$$ViewInjector profiles$$ViewInjector, Profiles profiles) {
		injector = profiles$$ViewInjector;
		this.profiles = profiles;
	}

	@Override
	public void doClick(View view) {
		profiles.onActionButtonClicked();
	}
}
