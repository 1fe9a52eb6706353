/*
 * Drives real activities under Robolectric against a shadow package manager that holds two
 * third-party and two system apps, all launchable. Screens are opened through start, which keeps
 * their controllers so destroyScreens can tear them down after each test; started drains the
 * starts an activity issued and hands out the first of a given class. row finds a list row by its
 * visible name, and mark reads the bitmap its lock image shows, so locked and unlocked rows are
 * told apart without knowing the images.
 */
package com.valvatec.lock;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valvatec.data.lock.ModeEntity;
import com.valvatec.domain.lock.ModeAPI;
import com.valvatec.lock.views.activities.AppLockActivity;
import com.valvatec.lock.views.activities.FirstOpenActivity;
import com.valvatec.lock.views.activities.FirstSetSuccessfulActivity;
import com.valvatec.lock.views.activities.MainActivity;
import com.valvatec.lock.views.activities.ScanningActivity;
import com.valvatec.lock.views.activities.SetupPasswordActivity;
import com.valvatec.lock.view.LockPatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app list and the first run, on apps installed into the package manager. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    /**
     * Both lists are static and shared by the helpers; destroyScreens empties them after each
     * test.
     */
    static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
    /**
     * Starts already taken from an activity's shadow queue, which hands each start out once, but
     * not yet claimed by started.
     */
    static final List<Intent> passed = new ArrayList<Intent>();

    @Before
    public void installApps() {
        // Two apps without flags and two with FLAG_SYSTEM, all launchable; the grouping test reads
        // them back as third-party and system sections.
        install("com.alpha", "Alpha", false);
        install("com.beta", "Beta", false);
        install("com.android.settings", "Settings", true);
        install("com.android.camera", "Camera", true);
    }

    /** Destroying the screens takes their presenters off the shared EventBus. */
    @After
    public void destroyScreens() {
        for (ActivityController<?> controller : screens) {
            controller.destroy();
        }
        screens.clear();
        passed.clear();
    }

    /** Installs a launchable app; its launcher entry is returned. */
    static ResolveInfo install(String pkg, String label, boolean system) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = label;
        app.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = app;
        // Installing the package makes it known to the package manager; the launcher entry below
        // makes it appear among launchable apps.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = app;
        launcher.nonLocalizedLabel = label;
        // Each call adds one more entry for the same launcher intent, so every installed app
        // answers a query for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        return launcher;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume to a visible window.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        // Idling lets work posted while the screen came up run before the test looks at its views.
        idle();
        return controller.get();
    }

    /** A start of an activity of this type that no earlier call took; the starts passed over are kept. */
    static Intent started(Activity from, Class<?> type) {
        // E.g. after MainActivity, a call for FirstOpenActivity can follow one for
        // SetupPasswordActivity, although both starts were drained at once.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            passed.add(intent);
        }
        for (Intent intent : passed) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                // The removal is followed at once by return, so the loop never goes on over the
                // changed list.
                passed.remove(intent);
                return intent;
            }
        }
        throw new AssertionError("not started: " + type.getName());
    }

    static void idle() {
        // Advances looper time by 2 seconds and runs what falls due, which covers delayed posts
        // such as RecyclerScroller's 200 ms timer.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** The row (or list item) of the group showing this label in its R.id.name view, or null. */
    static View row(ViewGroup list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name);
            // Only a visible name counts, so a row whose name view is hidden is passed over; only
            // laid-out children are searched.
            if (name != null && name.getVisibility() == View.VISIBLE && label.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static boolean locked(String mode, String pkg) {
        // A ModeEntity made from the mode's name gives that mode's set, whatever the current mode
        // is, unlike ModeAPI.isLocked.
        return new ModeEntity(mode).getLockedApps().containsKey(pkg);
    }

    /** Without usage access the app list asks for it; the box's button opens the system's usage access screen. */
    @Test
    public void appListAsksForMissingUsageAccess() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // MODE_IGNORED for this app's uid and package makes the usage stats op read as denied.
        shadowOf((android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_IGNORED);
        Intent usageAccess = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // Gives the usage access intent a resolving activity, the Settings entry that install
        // returns.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(usageAccess, install("com.android.settings", "Settings", true));
        AppLockActivity screen = start(AppLockActivity.class, null);
        android.app.Dialog box = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.MissUsagePermission), ((TextView) box.findViewById(android.R.id.message)).getText().toString());
        ((android.app.AlertDialog) box).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(usageAccess.getAction(), shadowOf(screen).getNextStartedActivity().getAction());
    }

    /** Opened from the hub, a tap locks the app in the current mode; the list reads it back when reopened. */
    @Test
    public void tapLocksAppAndListReadsItBack() {
        ScanningActivity hub = start(ScanningActivity.class, null);
        // The hub's button starts the list; started fetches that intent so the list opens as the
        // hub asked.
        hub.findViewById(R.id.app_lock_button).performClick();
        AppLockActivity screen = start(AppLockActivity.class, started(hub, AppLockActivity.class));
        row((ViewGroup) screen.findViewById(R.id.app_list), "Alpha").performClick();
        // The toast names the label, which shows the tap reached Alpha's row.
        assertEquals("Alpha locked", ShadowToast.getTextOfLatestToast());
        assertTrue(ModeAPI.getInstance().isLocked("com.alpha"));
        assertFalse(ModeAPI.getInstance().isLocked("com.beta"));

        // A fresh second screen must show what the first one stored.
        ViewGroup list = (ViewGroup) start(AppLockActivity.class, null).findViewById(R.id.app_list);
        // An enabled lock view marks a locked row.
        assertTrue(row(list, "Alpha").findViewById(R.id.lock).isEnabled());
        assertFalse(row(list, "Beta").findViewById(R.id.lock).isEnabled());
        // Compared by identity: locked and unlocked rows must show different bitmap objects.
        assertNotSame("a locked and an unlocked row show different marks", mark(row(list, "Alpha")), mark(row(list, "Beta")));
        assertNull("the app itself is not listed", row(list, screen.getString(R.string.app_name)));

        row(list, "Alpha").performClick();
        assertEquals("Alpha unlocked", ShadowToast.getTextOfLatestToast());
        assertFalse(ModeAPI.getInstance().isLocked("com.alpha"));
        idle();
        // After the unlock and an idle, Alpha shows the very bitmap object that Beta shows.
        assertSame(mark(row(list, "Beta")), mark(row(list, "Alpha")));
    }

    /** A tap on a row that has no adapter position (a full change before the next layout) is dropped. */
    @Test
    public void tapWithoutPositionIsDropped() {
        android.support.v7.widget.RecyclerView list = start(AppLockActivity.class, null).findViewById(R.id.app_list);
        // A holder made here was never bound, so it has no adapter position; type 2 gives an app
        // row whose click must lock nothing.
        list.getAdapter().onCreateViewHolder(list, 2).itemView.performClick(); // 2: an app row
        assertFalse(ModeAPI.getInstance().isLocked("com.alpha"));
        assertFalse(ModeAPI.getInstance().isLocked("com.beta"));
    }

    /** The image the row's lock mark shows now. */
    static Object mark(View row) {
        // getCurrent reaches the drawable in use when the lock image is a state or level list.
        return ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) row.findViewById(R.id.lock)).getDrawable().getCurrent()).getBitmap();
    }

    /** The sections come in the adapter's order, and an empty section shows no header. */
    @Test
    public void appsAreGroupedUnderTheirHeaders() {
        // Settings stays installed but is no longer launchable, which leaves Camera as the only
        // listed system app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), "com.android.settings");
        ViewGroup list = (ViewGroup) start(AppLockActivity.class, null).findViewById(R.id.app_list);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View header = list.getChildAt(i).findViewById(R.id.header);
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name);
            if (header != null && header.getVisibility() == View.VISIBLE) {
                shown.add("#" + ((TextView) header).getText());
            } else if (name != null) {
                shown.add(name.getText().toString());
            }
        }
        assertEquals("[#SYSTEM APPS, Camera, #THIRD PARTY APPS, Alpha, Beta]", shown.toString());
        // Six children yet five entries: one child shows neither a visible header nor a name, the
        // hidden header of an empty section.
        assertEquals(1 + 5, list.getChildCount());
    }

    /** Toggling in one mode leaves the other modes' sets alone. */
    @Test
    public void toggleChangesOnlyTheCurrentMode() {
        // The first tap lands in the current mode, which the asserts below show is Default.
        ModeAPI.getInstance().addMode(new ModeEntity("Work"));
        row((ViewGroup) start(AppLockActivity.class, null).findViewById(R.id.app_list), "Alpha").performClick();
        ModeAPI.getInstance().selectMode(new ModeEntity("Work"));
        ViewGroup list = (ViewGroup) start(AppLockActivity.class, null).findViewById(R.id.app_list);
        // Under Work, Alpha shows unlocked although Default locks it.
        assertFalse(row(list, "Alpha").findViewById(R.id.lock).isEnabled());
        row(list, "Beta").performClick();

        assertTrue(locked("Default", "com.alpha"));
        assertFalse(locked("Default", "com.beta"));
        assertTrue(locked("Work", "com.beta"));
        assertFalse(locked("Work", "com.alpha"));
        // isLocked follows the current mode, now Work.
        assertFalse(ModeAPI.getInstance().isLocked("com.alpha"));
    }

    /** From the program's start, the first run locks every listed app; its button leaves the screen. */
    @Test
    public void firstRunLocksEveryListedApp() {
        // Built directly rather than through start, so destroyScreens leaves it alone.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FirstOpenActivity first = start(FirstOpenActivity.class, started(main, FirstOpenActivity.class));
        // Every launchable app, system ones included, is locked once the screen is set up, before
        // any tap.
        for (String pkg : new String[]{"com.alpha", "com.beta", "com.android.settings", "com.android.camera"}) {
            assertTrue(pkg, ModeAPI.getInstance().isLocked(pkg));
        }
        ListView apps = (ListView) first.findViewById(R.id.apps);
        // Four apps and one more item, the same 1 + n shape that the review's count has.
        assertEquals(1 + 4, apps.getAdapter().getCount());
        first.findViewById(R.id.appFinish).performClick();
        assertTrue(first.isFinishing());
    }

    /** After the first run's password, the review lists the locked apps (once each), then opens the scan. */
    @Test
    public void firstRunReviewsLockedAppsThenOpensScan() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taken first; started keeps the drained FirstOpenActivity start for the next call.
        Intent setup = started(main, SetupPasswordActivity.class);
        // Built by hand so the test can pause, stop and destroy it; it is not added to screens.
        ActivityController<FirstOpenActivity> first = Robolectric.buildActivity(FirstOpenActivity.class,
                started(main, FirstOpenActivity.class)).setup();
        idle();
        first.get().findViewById(R.id.appFinish).performClick();
        first.pause().stop().destroy();
        // All four apps were locked by the first run; this tap frees Beta, leaving three.
        row((ViewGroup) start(AppLockActivity.class, null).findViewById(R.id.app_list), "Beta").performClick();
        SetupPasswordActivity password = start(SetupPasswordActivity.class, setup);
        // The same cells 0, 1, 2 and 5 are drawn twice before the success screen is started.
        LockTest.draw((LockPatternView) password.findViewById(R.id.lockpattern), 0, 1, 2, 5);
        LockTest.draw((LockPatternView) password.findViewById(R.id.lockpattern), 0, 1, 2, 5);
        ActivityController<FirstSetSuccessfulActivity> controller =
                Robolectric.buildActivity(FirstSetSuccessfulActivity.class, started(password, FirstSetSuccessfulActivity.class)).setup();
        screens.add(controller);
        // A pause and resume runs onResume again; the count below shows that no app is listed
        // twice.
        controller.pause().resume();
        idle();
        FirstSetSuccessfulActivity review = controller.get();
        ListView apps = (ListView) review.findViewById(R.id.apps);
        // One extra item plus Alpha, Settings and Camera, the three apps still locked.
        assertEquals(1 + 3, apps.getAdapter().getCount());
        assertEquals("Settings", ((TextView) apps.getAdapter().getView(1, null, apps).findViewById(R.id.name)).getText());

        review.findViewById(R.id.appFinish).performClick();
        // The scan opens with the setsuccessful extra set to true.
        assertTrue(started(review, ScanningActivity.class).getBooleanExtra("setsuccessful", false));
        assertTrue(review.isFinishing());
    }
}
