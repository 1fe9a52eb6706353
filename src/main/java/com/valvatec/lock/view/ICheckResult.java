/*
 * PatternCheckResult implements this by posting an UnlockEvent on the EventBus.
 */
package com.valvatec.lock.view;

/**
 * Told when the lock screen accepted an entry.
 */
public interface ICheckResult {
    void onChecked();
}
