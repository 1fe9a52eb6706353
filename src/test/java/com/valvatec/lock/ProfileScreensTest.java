/*
 * Drives the profile screens and the other activities of the package (About, AddProfile, AppLock,
 * Profiles, PluginList, Themes, the unlock screens) plus ImageManager under Robolectric. setUp
 * installs two launcher apps, clears MApps' cached app list by reflection and reloads MProfiles
 * until it holds only Default. start records every controller in ExplorersTest.started, so
 * ExplorersTest's teardown destroys them after each test. Helpers find list rows by the text of
 * their R.id.name view, tap them, and read a profile's locks from ModeEntity. Loads that finish
 * off the main thread are awaited with ExplorersTest.waitFor.
 */
package com.valvatec.lock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvatec.data.Preference;
import com.valvatec.data.events.lock.UnlockEvent;
import com.valvatec.data.lock.ModeEntity;
import com.valvatec.domain.ThemeAPI;
import com.valvatec.domain.lock.ModeAPI;
import com.valvatec.lib.io.SafeDB;
import com.valvatec.lock.meta.MApps;
import com.valvatec.lock.meta.MProfiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.concurrent.Callable;

import static com.valvatec.lock.ExplorersTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screens (AddProfile, Profiles, AppLock) and the other screens in com.valvatec.lock itself: About, PluginList, Themes, the unlock screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    @After
    public void destroyScreens() {
        new ExplorersTest().destroyScreens();
    }

    @Before
    public void setUp() throws Exception {
        // The apps are installed before the cache reset below, so the next app-list load sees
        // both.
        install("com.alpha", "Alpha");
        install("com.beta", "Beta");
        // the app list and the profile list are process-wide caches: start each test afresh
        Field apps = MApps.class.getDeclaredField("apps");
        apps.setAccessible(true);
        apps.set(null, null);
        reloadProfiles(1);
    }

    /**
     * The reload runs in the background, so this waits until the list exists with exactly count
     * entries. It is 1 for Default alone, or 2 once "Work" has been added.
     */
    static void reloadProfiles(final int count) throws Exception {
        MProfiles.reloadProfiles();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MProfiles.getProfiles() != null && MProfiles.getProfiles().size() == count;
            }
        });
    }

    /**
     * Beyond AppListTest's install, a launcher intent limited to the package is registered, so the
     * app appears in queries for launchable apps.
     */
    static void install(String pkg, String label) {
        ResolveInfo launcher = AppListTest.install(pkg, label, false);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    /**
     * This is the same list object as ExplorersTest's, which is how its teardown reaches screens
     * started here.
     */
    static final java.util.List<ActivityController<?>> started = ExplorersTest.started;

    /**
     * setup runs the activity up to resumed and visible; the idle then runs what the screen posted
     * while starting.
     */
    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The list row showing text (a child view with that text). */
    static int position(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.name);
            if (name != null && text.equals(name.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    static void tap(ListView list, String text) {
        int position = position(list, text);
        assertTrue("no row " + text, position >= 0);
        // The click gets a freshly built row view, not one attached to the list, and the idle lets
        // the handler's posted work run.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    static ListView appList(Activity activity) {
        // The list lives in the fragment tagged "fragment", so this only works once setup has
        // given that fragment a view.
        return (ListView) activity.getFragmentManager().findFragmentByTag("fragment").getView().findViewById(R.id.abs_list);
    }

    static boolean locks(String profile, String pkg) {
        // Only the key's presence counts, whatever value is stored for it.
        return new ModeEntity(profile).getLockedApps().containsKey(pkg);
    }

    @Test
    public void aboutShowsVersionAndOpensLinks() {
        // The version text must read "1.0", and the two buttons open a mailto URI for
        // support_email and the faqUrl string.
        About about = start(About.class, null).get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.findViewById(R.id.support).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:" + about.getString(R.string.support_email), mail.getDataString());
        about.findViewById(R.id.faq).performClick();
        assertEquals(about.getString(R.string.faqUrl), shadowOf(about).getNextStartedActivity().getDataString());
    }

    /** AddProfile: pick apps, save under a new name; the profile is a mode locking those apps. */
    @Test
    public void addProfileSavesNamedProfileAsMode() {
        ActivityController<AddProfile> controller = start(AddProfile.class, null);
        AddProfile screen = controller.get();
        // Tapping Beta picks it; Save then asks for a name, and confirming stores a mode locking
        // only the picked app.
        tap(appList(screen), "Beta");
        screen.findViewById(R.id.save).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Work");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ModeAPI.getInstance().hasMode("Work"));
        assertTrue(locks("Work", "com.beta"));
        assertFalse(locks("Work", "com.alpha"));
        assertTrue(screen.isFinishing());
        // The screen closes with RESULT_OK so the caller can refresh.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** AddProfile refuses an empty name or a taken one with a message, and nothing is saved. */
    @Test
    public void addProfileRefusesEmptyOrTakenName() {
        AddProfile screen = start(AddProfile.class, null).get();
        // "Default" always exists, so it is the taken name. Each refusal shows a second dialog as
        // the message while the screen stays open, and the profile count stays at 1.
        for (String name : new String[]{"", "Default"}) {
            screen.findViewById(R.id.save).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(name);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(message != dialog && message.isShowing());
            assertFalse(screen.isFinishing());
        }
        assertEquals(1, App.getProfileNames().size());
    }

    /** AppLock: tapping apps locks them in the active profile, saved when the screen pauses. */
    @Test
    public void appLockLocksAppsOfActiveProfile() {
        ActivityController<AppLock> controller = start(AppLock.class, null);
        ListView list = appList(controller.get());
        // The tap checks the row at once, but the lock is saved only when the screen pauses, which
        // is why the check follows pause().
        tap(list, "Alpha");
        assertTrue(((CheckBox) list.getAdapter().getView(position(list, "Alpha"), null, list).findViewById(R.id.checkBox)).isChecked());
        controller.pause();
        assertTrue(locks("Default", "com.alpha"));
        assertFalse(locks("Default", "com.beta"));
    }

    /** AppLock: the switch button lists the profiles and makes the chosen one active, with its apps. */
    @Test
    public void appLockSwitchesProfile() throws Exception {
        ModeAPI.getInstance().addMode(new ModeEntity("Work"));
        new ModeEntity("Work").getLockedApps().put("com.beta", true);
        reloadProfiles(2);
        AppLock screen = start(AppLock.class, null).get();
        screen.findViewById(R.id.switch_profile).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((ListView) shadowOf(dialog).getView()).performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("Work", SafeDB.getInstance().getString("current", null));
        ListView list = appList(screen);
        assertTrue(((CheckBox) list.getAdapter().getView(position(list, "Beta"), null, list).findViewById(R.id.checkBox)).isChecked());
        assertEquals(screen.getString(R.string.profile_switch_done, "Work"), ShadowToast.getTextOfLatestToast());
    }

    /** AppLock: the search box narrows the list; the help panel gets its entries; the hide list is kept apart. */
    @Test
    public void appLockSearchHelpAndHide() {
        AppLock screen = start(AppLock.class, null).get();
        // The first press opens the search box and the second closes it; typing "bet" leaves only
        // Beta, and closing restores both apps.
        screen.findViewById(R.id.search_button).performClick();
        ((EditText) screen.findViewById(R.id.search_edit)).setText("bet");
        ListView list = appList(screen);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, position(list, "Beta"));
        screen.findViewById(R.id.search_button).performClick();
        assertEquals(2, list.getAdapter().getCount());
        // three help entries with two separators after the daily app
        assertEquals(6, ((android.view.ViewGroup) screen.findViewById(R.id.help_host)).getChildCount());

        // With "hide" set the screen hides its floating menu, and a tap there marks the app as
        // hidden without locking it in Default.
        AppLock hide = start(AppLock.class, new Intent().putExtra("hide", true)).get();
        assertEquals(View.GONE, hide.findViewById(R.id.float_action_menu).getVisibility());
        tap(appList(hide), "Alpha");
        assertFalse(locks("Default", "com.alpha"));
        // the lock service covers the hidden app when it comes to the front, until it is shown again
        LockTest.setPin("1234");
        org.robolectric.android.controller.ServiceController<Worker> worker = Robolectric.buildService(Worker.class).create();
        try {
            com.valvatec.lock.misc.AccessibilityService service = Robolectric.setupService(com.valvatec.lock.misc.AccessibilityService.class);
            LockTest.front(service, "com.alpha");
            assertTrue(LockTest.overlay() != null);
            LockTest.front(service, "com.beta");
            tap(appList(hide), "Alpha");
            LockTest.front(service, "com.alpha");
            assertNull(LockTest.overlay());
        } finally {
            worker.destroy();
            // The unlock view registers itself on the EventBus; it is unregistered here so later
            // tests do not deliver events to it.
            EventBus.getDefault().unregister(com.valvatec.lock.views.views.UnlockView.instance);
        }
    }

    /** Profiles: lists the profiles, a checkbox makes one active, edit mode deletes the picked ones. */
    @Test
    public void profilesSwitchAndDelete() throws Exception {
        ModeAPI.getInstance().addMode(new ModeEntity("Work"));
        reloadProfiles(2);
        Profiles screen = start(Profiles.class, null).get();
        final ListView list = (ListView) screen.findViewById(R.id.abs_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        final int w = position(list, "Work");
        // Checking a row's box makes that profile current at once: first Work, then Default.
        View work = list.getAdapter().getView(w, null, list);
        ((CheckBox) work.findViewById(R.id.checkBox)).setChecked(true);
        assertEquals("Work", SafeDB.getInstance().getString("current", null));
        View def = list.getAdapter().getView(position(list, "Default"), null, list);
        ((CheckBox) def.findViewById(R.id.checkBox)).setChecked(true);
        assertEquals("Default", SafeDB.getInstance().getString("current", null));
        // scrolling binds the active row's view to another profile: that row shows unchecked
        work = list.getAdapter().getView(w, def, list);
        assertFalse(((CheckBox) work.findViewById(R.id.checkBox)).isChecked());

        // In edit mode a checked box picks the profile for deletion, and the add button then
        // deletes the picks.
        screen.findViewById(R.id.edit_mode).performClick();
        work = list.getAdapter().getView(position(list, "Work"), null, list);
        ((CheckBox) work.findViewById(R.id.checkBox)).setChecked(true);
        screen.findViewById(R.id.add_profile).performClick();
        assertFalse(ModeAPI.getInstance().hasMode("Work"));
        assertEquals(1, list.getAdapter().getCount());
    }

    /** Profiles: a tap outside edit mode edits the profile in AddProfile. */
    @Test
    public void profilesOpensProfileForEditing() throws Exception {
        Profiles screen = start(Profiles.class, null).get();
        final ListView list = (ListView) screen.findViewById(R.id.abs_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        // Outside edit mode a tap opens AddProfile with the tapped profile's name in
        // "profile_name".
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddProfile.class.getName(), edit.getComponent().getClassName());
        assertEquals("Default", edit.getStringExtra("profile_name"));
    }

    /** PluginList: installed plugins first; a tap starts an installed one or opens the download of another; uninstall refreshes. */
    @Test
    public void pluginListOpensAndRemovesPlugins() {
        // The "plugins" set names the preference keys, and each key holds a Plugin's toString
        // form.
        App.getPreferences().edit()
                .putStringSet("plugins", new HashSet<String>(java.util.Arrays.asList("p1", "p2")))
                .putString("p1", new com.valvatec.data.plugin.Plugin("Gamma", "not here", "http://appmaker.example/g", "com.gamma", "g.png", false).toString())
                .putString("p2", new com.valvatec.data.plugin.Plugin("Alpha", "here", "http://appmaker.example/a", "com.alpha", "a.png", false).toString())
                .commit();
        PluginList screen = start(PluginList.class, null).get();
        ListView list = (ListView) screen.findViewById(R.id.abs_list);
        // Alpha is installed and Gamma is not, so Alpha sorts first.
        assertEquals(0, position(list, "Alpha"));
        assertEquals(1, position(list, "Gamma"));
        list.performItemClick(null, 0, 0);
        Intent launch = shadowOf(screen).getNextStartedActivity();
        // Depending on how the launch intent is built, the package is read from the component or
        // from the intent itself.
        assertEquals("com.alpha", launch.getComponent() != null ? launch.getComponent().getPackageName() : launch.getPackage());
        list.performItemClick(null, 1, 1);
        assertEquals("http://appmaker.example/g", shadowOf(screen).getNextStartedActivity().getDataString());

        // Uninstall starts ACTION_DELETE for a result. Once the package is removed and RESULT_OK
        // returns, the refreshed list shows Alpha's download button.
        list.getChildAt(0).findViewById(R.id.uninstall).performClick();
        Intent delete = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.alpha", delete.getDataString());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.alpha");
        shadowOf(screen).receiveResult(delete, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, list.getAdapter().getView(position(list, "Alpha"), null, list).findViewById(R.id.download).getVisibility());
    }

    /** Themes: the installed list offers the default and the custom theme; a picked picture becomes the custom theme. */
    @Test
    public void themesPicksCustomTheme() throws Exception {
        ActivityController<Themes> controller = start(Themes.class, null);
        final Themes screen = controller.get();
        final android.widget.GridView grid = (android.widget.GridView) screen.installedThemesView.findViewById(R.id.theme_grid);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 2;
            }
        });
        // Item 0 is the default theme, already in use, so it only shows a toast. Item 1 is the
        // custom theme, which asks for a picture with ACTION_GET_CONTENT.
        grid.performItemClick(null, 0, 0);
        assertEquals(screen.getString(R.string.theme_in_using), ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 1, 1);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.png");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // Returning a file URI as the pick result makes the custom theme current, both in ThemeAPI
        // and in Themes' static currentTheme.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(ThemeAPI.CUSTOM, ThemeAPI.getCurrentTheme());
        assertEquals(ThemeAPI.CUSTOM, Themes.currentTheme);
    }

    /** ImageManager: many uncached loads at once, as in a fast scroll, are taken without a crash. */
    @Test
    public void imageManagerTakesManyLoads() throws Exception {
        // The image directory is created first so saveBitmap can write the 400×400 bitmap under
        // the key "many".
        new File(com.valvatec.lock.async.ImageManager.imageDir).mkdirs();
        com.valvatec.lock.async.ImageManager.saveBitmap("many", android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888));
        android.widget.ImageView view = new android.widget.ImageView(RuntimeEnvironment.getApplication());
        // 300 loads for one view and key are queued at once. The executor is read by reflection to
        // wait until its queue is empty and no task is running, and the last idle delivers the
        // results to the view.
        for (int i = 0; i < 300; i++) {
            com.valvatec.lock.async.ImageManager.loadImage(view, "many", true);
        }
        Field executor = com.valvatec.lock.async.ImageManager.class.getDeclaredField("executor");
        executor.setAccessible(true);
        final java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) executor.get(null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pool.getQueue().isEmpty() && pool.getActiveCount() == 0;
            }
        });
        ShadowLooper.idleMainLooper();
        assertTrue(view.getDrawable() != null);
    }

    /** The three unlock screens on the current PatternActivity, once a password is set. */
    @Test
    public void unlockScreens() {
        // A password of type 1 must be set before the unlock screens start.
        Preference.setLockType(1);
        Preference.setPassword(1, "1234");

        UnlockActivity unlock = start(UnlockActivity.class, null).get();
        // A default UnlockEvent counts as success: the unlock screen closes with RESULT_OK, while
        // pressing back closes one with RESULT_CANCELED.
        EventBus.getDefault().post(new UnlockEvent());
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());

        UnlockActivity back = start(UnlockActivity.class, null).get();
        back.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());

        assertFalse(Preference.isProtectPaused());
        // Protection starts unpaused, and a successful unlock on ToggleActivity with action 3
        // pauses it.
        ToggleActivity toggle = start(ToggleActivity.class, new Intent().putExtra("action", 3)).get();
        EventBus.getDefault().post(new UnlockEvent());
        assertTrue(toggle.isFinishing());
        assertTrue(Preference.isProtectPaused());

        final HashSet<Boolean> results = new HashSet<Boolean>();
        // The listener collects the success flags sent on the "_unlock" tag and is unregistered
        // right after the post, so later tests never reach it.
        Object listener = new Object() {
            @org.simple.eventbus.Subscriber(tag = "_unlock")
            public void onUnlock(UnlockEvent event) {
                results.add(event.success);
            }
        };
        EventBus.getDefault().register(listener);
        UnlockApp app = start(UnlockApp.class, new Intent().putExtra("action", 1).putExtra("pkg", "com.alpha")).get();
        EventBus.getDefault().post(new UnlockEvent());
        EventBus.getDefault().unregister(listener);
        assertTrue(app.isFinishing());
        assertTrue(results.contains(true));
    }

    /** A failed entry finishes none of them. */
    @Test
    public void failedUnlockKeepsScreen() {
        Preference.setLockType(1);
        Preference.setPassword(1, "1234");
        ToggleActivity toggle = start(ToggleActivity.class, new Intent().putExtra("action", 3)).get();
        // An event built with false leaves the toggle screen open, protection unpaused and no
        // activity started.
        EventBus.getDefault().post(new UnlockEvent(false));
        assertFalse(toggle.isFinishing());
        assertFalse(Preference.isProtectPaused());
        assertNull(shadowOf(toggle).getNextStartedActivity());
    }
}
