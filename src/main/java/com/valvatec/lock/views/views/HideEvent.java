package com.valvatec.lock.views.views;

/**
 * Posted when the lock screen should get out of the way, e.g. before it opens another screen.
 */
public class HideEvent {
}
