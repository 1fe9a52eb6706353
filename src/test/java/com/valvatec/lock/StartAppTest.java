/*
 * Robolectric tests of the app's start path. The splash screen LaunchPage opens MainActivity after
 * its animation and finishes, and MainActivity chooses a route from whether a lock is stored in
 * Preference. Robolectric does not launch started activities by itself, so each intent is taken
 * from the shadow of the screen that started it and used to build the next activity by hand.
 */
package com.valvatec.lock;

import android.content.Intent;
import android.os.Looper;

import com.valvatec.data.Preference;
import com.valvatec.lock.views.activities.FirstOpenActivity;
import com.valvatec.lock.views.activities.LaunchPage;
import com.valvatec.lock.views.activities.MainActivity;
import com.valvatec.lock.views.activities.PatternActivity;
import com.valvatec.lock.views.activities.SetupPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    /** The splash animates, then opens MainActivity and finishes; without a lock the first run begins. */
    @Test
    public void splashOpensMainThenFirstRunSetup() {
        ActivityController<LaunchPage> splash = Robolectric.buildActivity(LaunchPage.class).setup();
        // Advances the main looper three seconds so the splash's delayed work runs before its
        // started intents are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent main = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity router = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // the last one started is on top: the first-run screen over the password setup
        assertEquals(FirstOpenActivity.class.getName(), shadowOf(router).getNextStartedActivity().getComponent().getClassName());
        // Started activities come back newest first, so this second call yields the earlier
        // SetupPasswordActivity intent, which carries ft_s set to true.
        Intent setup = shadowOf(router).getNextStartedActivity();
        assertEquals(SetupPasswordActivity.class.getName(), setup.getComponent().getClassName());
        assertTrue(setup.getBooleanExtra("ft_s", false));
        assertTrue(router.isFinishing());
    }

    /** With a lock set, MainActivity leads through the app's own unlock (PatternActivity, action 0). */
    @Test
    public void lockSetLeadsToUnlock() {
        // A lock type and a password for it are stored before MainActivity is built, so its setup
        // takes the unlock path.
        Preference.setLockType(2);
        Preference.setPassword(2, "0124");
        MainActivity router = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent unlock = shadowOf(router).getNextStartedActivity();
        assertEquals(PatternActivity.class.getName(), unlock.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check against 0.
        assertEquals(0, unlock.getIntExtra("action", -1));
    }
}
