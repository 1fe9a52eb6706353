/*
 * Reuses PatternActivity's password check and replaces only what a successful entry does when the
 * action is 2.
 */
package com.valvatec.lock.views.activities;

import android.widget.Toast;

import com.valvatec.data.events.lock.UnlockEvent;
import com.valvatec.data.lock.ModeEntity;
import com.valvatec.domain.lock.ModeAPI;
import com.valvatec.lock.R;

/**
 * Target of a mode's home-screen shortcut (ACTION_SYNC, "profileName", "action" 2): asks for the password like
 * PatternActivity, then makes the named mode the current one.
 */
public class SwitchModeActivity extends PatternActivity {

    @Override
    public void unlockSuccess(UnlockEvent event) {
        // A failed entry, or any other action, falls through to PatternActivity's own handling.
        if (event.success && action == 2) {
            // The mode is selected by name alone, through a new ModeEntity that carries
            // profileName.
            ModeAPI.getInstance().selectMode(new ModeEntity(profileName));
            Toast.makeText(this, getString(R.string.profile_switch_done, profileName), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            super.unlockSuccess(event);
        }
    }
}
