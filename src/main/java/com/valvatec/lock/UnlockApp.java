package com.valvatec.lock;

public class UnlockApp extends PatternActivity {
	@Override
	public void onUnlocked() {
		// The parent's unlock handling runs before the event is recorded, once per call.
		super.onUnlocked();
		MyTracker.sendEvent("杂项","解锁手机应用次数","解锁手机应用次数",1L);
	}
}
