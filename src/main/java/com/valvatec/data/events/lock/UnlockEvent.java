/*
 * Reports whether a lock-screen entry passed, plus the auto-capture choice.
 */
package com.valvatec.data.events.lock;

/**
 * The result of an entry on the lock screen. A plain UnlockEvent is a right entry; goHome posts a
 * failed one. autoCapture carries the camera menu's auto-capture choice of that entry.
 */
public class UnlockEvent {
    public boolean success;
    /**
     * Neither constructor sets it, so it stays false unless the poster assigns it.
     */
    public boolean autoCapture;

    public UnlockEvent() {
        this(true);
    }

    public UnlockEvent(boolean success) {
        this.success = success;
    }
}
