/*
 * Screen that keeps PatternActivity's own unlock handling and then sends one tracker event, with
 * value 1, for each unlock.
 */
package com.valvatec.lock;

import com.valvatec.common.TrackerApi;
import com.valvatec.data.events.lock.UnlockEvent;
import com.valvatec.lock.views.activities.PatternActivity;

public class UnlockApp extends PatternActivity {
	@Override
	public void onUnlocked(UnlockEvent event) {
		super.onUnlocked(event);
		TrackerApi.getInstance().sendEvent("杂项","解锁手机应用次数","解锁手机应用次数",1L);
	}
}
