/*
 * Tests modes through ModeAPI and the mode screens under Robolectric, borrowing install, start,
 * started, row, locked and idle from AppListTest and its destroyScreens teardown. setUp installs
 * two apps and adds a "Work" mode that locks com.beta beside the built-in "Default", which locks
 * nothing. The tests then switch, create, refuse, remove and shortcut modes through
 * ModeListActivity, EditModeActivity and SwitchModeActivity. After each step they check which apps
 * ModeAPI reports as locked and what toasts and broadcasts appeared.
 */
package com.valvatec.lock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.valvatec.data.Preference;
import com.valvatec.data.lock.ModeEntity;
import com.valvatec.domain.lock.ModeAPI;
import com.valvatec.lock.views.activities.AppLockActivity;
import com.valvatec.lock.views.activities.EditModeActivity;
import com.valvatec.lock.views.activities.ModeListActivity;
import com.valvatec.lock.views.activities.SwitchModeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.valvatec.lock.AppListTest.idle;
import static com.valvatec.lock.AppListTest.install;
import static com.valvatec.lock.AppListTest.locked;
import static com.valvatec.lock.AppListTest.row;
import static com.valvatec.lock.AppListTest.start;
import static com.valvatec.lock.AppListTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The modes, on modes made through ModeAPI or the screens. */
@RunWith(RobolectricTestRunner.class)
public class ModesTest {

    @Before
    public void setUp() {
        install("com.alpha", "Alpha", false);
        install("com.beta", "Beta", false);
        // The mode must exist before its locked apps are written, and later tests rely on this put
        // reaching the stored Work mode, as newModeNeedsAFreeName checks with locked("Work",
        // "com.beta").
        ModeAPI.getInstance().addMode(new ModeEntity("Work"));
        new ModeEntity("Work").getLockedApps().put("com.beta", true);
    }

    @After
    public void destroyScreens() {
        // Screens started through AppListTest.start are destroyed by AppListTest's own teardown,
        // so this test reuses it.
        new AppListTest().destroyScreens();
    }

    /**
     * Only laid-out children are searched, so a mode scrolled out of view is not found. A missing
     * row fails the test with its name.
     */
    static View modeRow(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.modeName)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Reads the resource id the switch icon was created from, so tests compare it with ic_turn_on
     * or ic_turn_off.
     */
    static int switchIcon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.modeSwitch)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Every broadcast the application has sent so far; tests read the last one for the newest
     * shortcut action.
     */
    static List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    /** Reached from the app list's menu, the list shows every mode with the current one on; a tap switches, and the lock follows. */
    @Test
    public void tapSwitchesModeAndLockFollows() {
        // The list is reached through the app list's menu: started returns the intent the menu
        // fired, and start then builds the screen from it.
        AppLockActivity apps = start(AppLockActivity.class, null);
        shadowOf(apps).clickMenuItem(R.id.show_modes);
        ModeListActivity screen = start(ModeListActivity.class, started(apps, ModeListActivity.class));
        ListView list = (ListView) screen.findViewById(R.id.listview_mode_id);
        assertEquals(2, list.getChildCount());
        assertEquals(R.drawable.ic_turn_on, switchIcon(modeRow(list, "Default")));
        assertEquals(R.drawable.ic_turn_off, switchIcon(modeRow(list, "Work")));
        // Default is the current mode and locks nothing, so com.beta is open before the switch.
        assertFalse(ModeAPI.getInstance().isLocked("com.beta"));

        list.performItemClick(modeRow(list, "Work"), 1, 1);
        assertEquals("Work selected", ShadowToast.getTextOfLatestToast());
        // The switch finishes on the looper, so the icons and the lock state are checked only
        // after idling.
        idle();
        assertEquals(R.drawable.ic_turn_on, switchIcon(modeRow(list, "Work")));
        assertEquals(R.drawable.ic_turn_off, switchIcon(modeRow(list, "Default")));
        assertTrue(ModeAPI.getInstance().isLocked("com.beta"));
        assertFalse(ModeAPI.getInstance().isLocked("com.alpha"));
    }

    /**
     * Opens the naming dialog from the editor's menu, types the name, confirms and idles so the
     * save or the refusal toast has happened before returning.
     */
    static AlertDialog nameDialog(EditModeActivity editor, String name) {
        shadowOf(editor).clickMenuItem(R.id.mode_add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    /** The new-mode button opens the editor; the picked apps are stored under the typed name. */
    @Test
    public void newModeStoresPickedApps() {
        ModeListActivity screen = start(ModeListActivity.class, null);
        screen.findViewById(R.id.button_new_mode).performClick();
        Intent edit = started(screen, EditModeActivity.class);
        // The editor is told it is making a new mode through this extra, and the same intent is
        // reused for the second editor.
        assertTrue(edit.getBooleanExtra("_mlc_eac_am_ismode_", false));
        EditModeActivity editor = start(EditModeActivity.class, edit);
        row((ViewGroup) editor.findViewById(R.id.recycler_mode_list), "Alpha").performClick();

        nameDialog(editor, "Home");
        assertEquals("Home Mode created", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        assertTrue(ModeAPI.getInstance().hasMode("Home"));
        assertTrue(locked("Home", "com.alpha"));
        assertFalse(locked("Home", "com.beta"));

        // the next new mode starts with no app picked and holds only its own picks
        EditModeActivity next = start(EditModeActivity.class, edit);
        ViewGroup rows = (ViewGroup) next.findViewById(R.id.recycler_mode_list);
        assertFalse(row(rows, "Alpha").findViewById(R.id.lock).isEnabled());
        row(rows, "Beta").performClick();
        nameDialog(next, "Trip");
        assertFalse(locked("Trip", "com.alpha"));
        assertTrue(locked("Trip", "com.beta"));
    }

    /** An empty or taken name only shows a toast and stores nothing. */
    @Test
    public void newModeNeedsAFreeName() {
        EditModeActivity editor = start(EditModeActivity.class, null);
        // Both names are refused with a toast: the empty one and "Work", which setUp already made.
        // The editor stays open and Work keeps its lock on com.beta.
        nameDialog(editor, "");
        assertEquals("Please fill this in", ShadowToast.getTextOfLatestToast());
        nameDialog(editor, "Work");
        assertEquals("A mode with this name already exists", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertTrue(locked("Work", "com.beta"));
        // a tap on a row with no adapter position (a full change before the next layout) is dropped
        android.support.v7.widget.RecyclerView list = editor.findViewById(R.id.recycler_mode_list);
        // A holder made straight from the adapter is not bound to the list, so it has no adapter
        // position and its click must be dropped without an exception.
        list.getAdapter().onCreateViewHolder(list, 0).itemView.performClick();
    }

    /** A mode's remove button asks first; confirming removes it, its apps and its shortcut. */
    @Test
    public void removeAsksThenDeletesMode() {
        // Work is made current first, so removing it proves Default takes over the lock state.
        ModeAPI.getInstance().selectMode(new ModeEntity("Work"));
        ListView list = (ListView) start(ModeListActivity.class, null).findViewById(R.id.listview_mode_id);
        // The default mode has no remove button at all.
        assertEquals(View.GONE, modeRow(list, "Default").findViewById(R.id.remover).getVisibility());

        modeRow(list, "Work").findViewById(R.id.remover).performClick();
        // Cancelling the confirmation keeps the mode; only the positive button removes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(ModeAPI.getInstance().hasMode("Work"));

        modeRow(list, "Work").findViewById(R.id.remover).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list.getChildCount());
        assertFalse(ModeAPI.getInstance().hasMode("Work"));
        assertFalse(locked("Work", "com.beta"));
        assertFalse("the default mode takes over", ModeAPI.getInstance().isLocked("com.beta"));
        // Removing a mode also sends the launcher's uninstall-shortcut broadcast, the newest one
        // sent.
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", broadcasts().get(broadcasts().size() - 1).getAction());
        // a shorter list through the controller callback sets the row count
        ModeListActivity.adapter.onModesLoaded(new java.util.ArrayList());
        assertEquals(0, ModeListActivity.adapter.getCount());
    }

    /** The shortcut button installs a home-screen shortcut; using it asks for the password, then switches. */
    @Test
    public void shortcutSwitchesModeAfterPassword() {
        ListView list = (ListView) start(ModeListActivity.class, null).findViewById(R.id.listview_mode_id);
        modeRow(list, "Work").findViewById(R.id.shortcut).performClick();
        assertEquals("Work shortcut created", ShadowToast.getTextOfLatestToast());
        Intent install = broadcasts().get(broadcasts().size() - 1);
        // The shortcut is installed by broadcast, and the intent it carries starts
        // SwitchModeActivity for the mode named in EXTRA_SHORTCUT_NAME.
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("Work", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SwitchModeActivity.class.getName(), shortcut.getComponent().getClassName());

        // A password of type 1 is set before the shortcut is used, so SwitchModeActivity shows its
        // keypad.
        Preference.setPassword(1, "1234");
        Preference.setLockType(1);
        SwitchModeActivity unlock = start(SwitchModeActivity.class, shortcut);
        // These taps enter 1, 2, 3, 9, which differs from the stored 1234, so the mode must not
        // change.
        for (int id : new int[]{R.id.button1, R.id.button2, R.id.button3, R.id.button9}) {
            unlock.findViewById(id).performClick();
        }
        idle();
        assertFalse("a wrong password switches nothing", ModeAPI.getInstance().isLocked("com.beta"));
        // The correct entry switches to Work, shows a toast and closes the screen.
        for (int id : new int[]{R.id.button1, R.id.button2, R.id.button3, R.id.button4}) {
            unlock.findViewById(id).performClick();
        }
        idle();
        assertEquals("Switched to Work", ShadowToast.getTextOfLatestToast());
        assertTrue(unlock.isFinishing());
        assertTrue(ModeAPI.getInstance().isLocked("com.beta"));
    }
}
