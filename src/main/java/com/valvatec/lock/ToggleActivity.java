/*
 * Unlock screen that, for action 3, toggles the paused protection state after a correct pattern.
 */
package com.valvatec.lock;

import android.widget.Toast;

import com.valvatec.data.Preference;
import com.valvatec.data.events.lock.UnlockEvent;
import com.valvatec.lock.views.activities.PatternActivity;

public class ToggleActivity extends PatternActivity {
    /**
     * Action 3 (the protection switch): once unlocked, the protection is paused, or resumed when
     * it was paused. Other actions go on as in PatternActivity.
     */
    @Override
    public void unlockSuccess(UnlockEvent event) {
        if (event.success && action == 3) {
            // The new state is the opposite of the stored one, and the toast names it.
            boolean paused = !Preference.isProtectPaused();
            Preference.setProtectPaused(paused);
            Toast.makeText(this, paused ? R.string.pause_protect : R.string.protecting, Toast.LENGTH_SHORT).show();
            // Finishes without calling super, so PatternActivity's handling is skipped.
            finish();
        } else {
            super.unlockSuccess(event);
        }
    }
}
