/*
 * A Runnable that calls clearPattern on the patternView of the PatternCheckListener it was built
 * with, which must not be null.
 */
package com.valvatec.lock.view;

/**
 * Clears a wrong pattern from the lock screen once it has been shown.
 */
final class PatternResetTask implements Runnable {
    final PatternCheckListener listener;

    PatternResetTask(PatternCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.patternView.clearPattern();
    }
}
