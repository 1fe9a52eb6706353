/*
 * Each call posts a new UnlockEvent on the default EventBus, reaching whichever subscribers are
 * registered at that moment.
 */
package com.valvatec.lock.view;

import com.valvatec.data.events.lock.UnlockEvent;

import org.simple.eventbus.EventBus;

/**
 * A right pattern on the lock screen unlocks: it posts an UnlockEvent.
 */
public class PatternCheckResult implements ICheckResult {

    @Override
    public void onChecked() {
        EventBus.getDefault().post(new UnlockEvent());
    }
}
