package com.valvatec.lock;

import android.content.Intent;

import com.valvatec.data.events.lock.UnlockEvent;
import com.valvatec.lock.views.activities.PatternActivity;

public class UnlockActivity extends PatternActivity {

	@Override
	protected void handleIntent(Intent intent) {
		super.handleIntent(intent);
		// Checked after super.handleIntent, so action 1 replaces the parent's setting whenever no
		// "action" extra is given.
		if (!intent.hasExtra("action")) {
			// default action when the caller gives none
			action=1;
		}
	}

	@Override
	public void onUnlocked(UnlockEvent event) {
		setResult(RESULT_OK);
		finish();
	}
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
