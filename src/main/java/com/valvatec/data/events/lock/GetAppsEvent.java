/*
 * Holds the label-sorted sections that AppAPI.loadApps builds: always three lists, and any of them
 * may be empty.
 */
package com.valvatec.data.events.lock;

import java.util.ArrayList;

/**
 * Result of AppAPI.loadApps: the sections of AppEntity lists (recommended, system, third-party apps).
 */
public class GetAppsEvent {
    public ArrayList apps;

    public GetAppsEvent(ArrayList apps) {
        this.apps = apps;
    }
}
