package com.valvatec.lock.view;

/**
 * Told when the lock screen accepted an entry.
 */
public interface ThemeFragment$ICheckResult {
    void onChecked();
}
