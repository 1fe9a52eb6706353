/*
 * Hosts the app-selection fragment; RootActivity takes the title resource and the fragment from
 * these two overrides.
 */
package com.valvatec.lock.views.activities;

import android.support.v4.app.Fragment;

import com.valvatec.lock.R;
import com.valvatec.lock.views.views.AppFragment;

/**
 * 选择apps
 */
public class AppLockActivity extends RootActivity {

	@Override
	protected int getTitleRes() {
		return R.string.AppSettings;
	}

	@Override
	protected Fragment createFragment() {
		return new AppFragment();
	}
}
