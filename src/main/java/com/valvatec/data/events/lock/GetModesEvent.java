/*
 * Bundles ModeAPI's list of fresh ModeEntity objects with the one marked enabled.
 */
package com.valvatec.data.events.lock;

import com.valvatec.data.lock.ModeEntity;

import java.util.ArrayList;

/**
 * Result of ModeAPI.loadModes: every mode, and the current one among them.
 */
public class GetModesEvent {
    public ArrayList modes;
    /**
     * Never null from loadModes, because the current name it uses is always one of the listed
     * names.
     */
    public ModeEntity currentMode;

    public GetModesEvent(ArrayList modes, ModeEntity currentMode) {
        this.modes = modes;
        this.currentMode = currentMode;
    }
}
