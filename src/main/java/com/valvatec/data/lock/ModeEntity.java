/*
 * A mode is only a name; its locked packages live in a SharedHashMap keyed by that name.
 */
package com.valvatec.data.lock;

import com.valvatec.common.datatype.SharedHashMap;

/**
 * A lock mode: a name and the set of packages it locks. enabled marks the current mode, builtIn the default mode
 * that cannot be removed.
 */
public class ModeEntity {
    public String name;
    public boolean enabled;
    public boolean builtIn;
    /**
     * Made on the first getLockedApps call from the name at that time; changing name later keeps
     * the old map.
     */
    private SharedHashMap lockedApps;

    public ModeEntity() {
    }

    public ModeEntity(String name) {
        this.name = name;
    }

    /**
     * The locked packages, kept under the mode's name, so every ModeEntity of one name shares them.
     */
    public SharedHashMap getLockedApps() {
        if (lockedApps == null) {
            lockedApps = new SharedHashMap("mode_" + name);
        }
        return lockedApps;
    }
}
