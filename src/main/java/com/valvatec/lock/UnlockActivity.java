package com.valvatec.lock;

import android.content.Intent;

public class UnlockActivity extends PatternActivity {
	@Override
	protected void initExtraViews() {
		// nothing extra to set up for a plain unlock
	}

	@Override
	protected void handleIntent(Intent intent) {
		super.handleIntent(intent);
		// Checked after super.handleIntent, so mode 1 replaces the parent's setting whenever no
		// "action" extra is given.
		if (!intent.hasExtra("action")) {
			// default mode when the caller gives no action
			mode=1;
		}
	}

	@Override
	public void onVerified() {
		setResult(RESULT_OK);
		finish();
	}
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
