/*
 * Hosts the file-list fragment and carries an _is_safe_ flag from the launching intent. The flag
 * survives recreation because it is saved and restored under the same key.
 */
package com.valvatec.lock.views.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valvatec.lock.R;
import com.valvatec.lock.presenter.TitleCallback;
import com.valvatec.lock.views.views.CommonFileFragment;

public class CommonFileActivity extends RootActivity implements TitleCallback {

	private boolean isSafe;
	CommonFileFragment fragment;

	@Override
	protected int getTitleRes() {
		return R.string.Files;
	}

	@Override
	protected Fragment createFragment() {
		// The fragment is created once and kept, so onBackPressed talks to the same instance that
		// was shown.
		if (fragment == null) {
			fragment = new CommonFileFragment();
		}
		return fragment;
	}

	@Override
	protected void handleIntent(Intent intent) {
		// A missing extra reads as false.
		isSafe = intent.getBooleanExtra("_is_safe_", false);
	}

	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putBoolean("_is_safe_", isSafe);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		isSafe = savedInstanceState.getBoolean("_is_safe_");
	}

	/**
	 * Static entry point that sets the flag read by handleIntent.
	 */
	public static void start(Context context, boolean isSafe) {
		Intent intent = new Intent(context, CommonFileActivity.class).putExtra("_is_safe_", isSafe);
		context.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// The fragment gets the back press first; the activity closes only when the fragment
		// returns false or no fragment exists.
		if (fragment != null) {
			if (!fragment.handleBackPress()) {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Selected count and subtitle requests are ignored. Only setTitle changes the action bar.
	 */
	@Override
	public void setSelectedCount(int count) {

	}

	@Override
	public void setSubtitle(String subTitle) {
	}

	@Override
	public void setTitle(String title) {
		getSupportActionBar().setTitle(title);
	}
}
