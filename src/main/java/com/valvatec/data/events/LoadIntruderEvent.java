/*
 * Carries the intruder list from IntruderApi's database read to event-bus subscribers.
 */
package com.valvatec.data.events;

import java.util.ArrayList;

/** The stored intruder records, newest first, posted by IntruderApi.loadIntruders with tag "_cpde_lie_done_". */
public class LoadIntruderEvent {
    public ArrayList intruders;
}
