/*
 * Passes the foreground package from window-state events to Worker, and starts Worker when the
 * service connects.
 */
package com.valvatec.lock.misc;

import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.valvatec.lock.Worker;

/**
 * The "save power" way of seeing which app is in front: once the user turned it on, the system sends
 * it each window change, and it tells the lock service (Worker), which it starts, the app in front.
 */
public class AccessibilityService extends android.accessibilityservice.AccessibilityService {

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // Starting Worker here means it runs whenever this service is enabled, even if nothing
        // else launched it.
        startService(new Intent(this, Worker.class));
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Only window-state changes count. Events with no package name, or that arrive while
        // Worker.instance is null, are dropped rather than queued.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                && event.getPackageName() != null && Worker.instance != null) {
            Worker.instance.onAppInFront(event.getPackageName().toString());
        }
    }

    @Override
    public void onInterrupt() {
    }
}
