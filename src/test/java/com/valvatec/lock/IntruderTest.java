/*
 * Covers the intruder feature: photos taken on wrong lock-screen entries, their list, the photo
 * viewer and the settings screen. The test class itself subscribes on the EventBus, and load
 * restarts IntruderApi and asks it to load, then returns whatever list onIntruders last stored, so
 * it relies on the event arriving before loadIntruders returns. setUp clears the shadow camera
 * list and the static wrong-entry counter, then switches the feature on and sets a PIN of "1234"
 * for lock type 1, so each test chooses its own cameras and starts counting wrong entries from
 * zero. tearDown unregisters the class and stops the API, so events do not reach an earlier test's
 * instance.
 */
package com.valvatec.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valvatec.data.IntruderEntity;
import com.valvatec.data.Preference;
import com.valvatec.data.events.LoadIntruderEvent;
import com.valvatec.data.lock.ModeEntity;
import com.valvatec.domain.IntruderApi;
import com.valvatec.lock.misc.AccessibilityService;
import com.valvatec.lock.misc.IntruderCamera;
import com.valvatec.lock.views.activities.IntruderActivity;
import com.valvatec.lock.views.activities.IntruderSettingActivity;
import com.valvatec.lock.views.activities.IntruderViewerActivity;
import com.valvatec.lock.views.activities.PatternActivity;
import com.valvatec.lock.views.activities.ScanningActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Intruder photos taken on wrong lock-screen entries, their list, the photo viewer and the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class IntruderTest {

    Context app;
    /**
     * The last list delivered by the load event; load returns it as is.
     */
    ArrayList intruders;

    @Subscriber(tag = "_cpde_lie_done_")
    public void onIntruders(LoadIntruderEvent event) {
        intruders = event.intruders;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IntruderApi.getInstance().start(app);
        ShadowCamera.clearCameraInfo();
        // The count is static, so without this reset an earlier test's wrong entries would change
        // which entry takes a photo here.
        ReflectionHelpers.setStaticField(IntruderCamera.class, "wrongEntries", 0);
        Preference.setIntruderEnabled(true);
        Preference.setPassword(1, "1234");
        Preference.setLockType(1);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        IntruderApi.getInstance().stop();
    }

    /**
     * Camera id 0 faces the front; the first test checks that this id is the one opened.
     */
    static void addFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
    }

    ArrayList load() {
        IntruderApi.getInstance().start(app);
        IntruderApi.getInstance().loadIntruders();
        return intruders;
    }

    /** Types a PIN on the lock screen's number pad and lets the wrong-entry mark clear. */
    static void typePin(Activity lock, String pin) {
        for (char c : pin.toCharArray()) {
            // Digit buttons are found by resource name, so the digit '1' resolves to the id named
            // "button1".
            int id = lock.getResources().getIdentifier("button" + c, "id", lock.getPackageName());
            lock.findViewById(id).performClick();
        }
        // One second of main-looper time lets the delayed clearing of the wrong-entry mark run
        // before the next PIN.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void wrongPinsOnTheLockScreenTakeAFrontPhotoOfTheAppBeingUnlocked() {
        addFrontCamera();
        Preference.setIslStyle(1);
        Preference.setShutterEnabled(false);
        Activity lock = Robolectric.buildActivity(PatternActivity.class).setup().get();

        typePin(lock, "1111");
        // With style 1, the first wrong PIN takes no photo and the second stores one record.
        assertEquals(0, load().size());
        typePin(lock, "2222");

        ArrayList records = load();
        assertEquals(1, records.size());
        IntruderEntity entity = (IntruderEntity) records.get(0);
        // The lock screen here belongs to the app itself, so the record names the app's own
        // package.
        assertEquals(app.getPackageName(), entity.packageName);
        assertFalse(entity.noPhoto);
        assertTrue(new File(entity.path).exists());
        assertEquals(1, Preference.getIntruderCount());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    /** "Auto capture" ticked in the PIN pad's camera menu: the right PIN stores one photo of the app being unlocked. */
    @Test
    public void autoCaptureOnTheRightPinOnTheAppsOwnLockAndOverALockedApp() {
        addFrontCamera();
        Activity own = Robolectric.buildActivity(PatternActivity.class).setup().get();
        ((PopupMenu) own.findViewById(R.id.lock_camera_button).getTag()).getMenu().performIdentifierAction(R.id.camera_auto_capture_item, 0);
        typePin(own, "1234");
        ArrayList records = load();
        assertEquals(1, records.size());
        assertEquals(app.getPackageName(), ((IntruderEntity) records.get(0)).packageName);

        // Locks LockTest.LOCKED in the "Default" mode so that bringing it to the front shows the
        // lock overlay.
        new ModeEntity("Default").getLockedApps().put(LockTest.LOCKED, true);
        ServiceController<Worker> worker = Robolectric.buildService(Worker.class).create();
        try {
            LockTest.front(Robolectric.setupService(AccessibilityService.class), LockTest.LOCKED);
            View pad = LockTest.overlay();
            ((PopupMenu) pad.findViewById(R.id.lock_camera_button).getTag()).getMenu().performIdentifierAction(R.id.camera_auto_capture_item, 0);
            LockTest.pin(pad, "1234");
            records = load();
            assertEquals(2, records.size());
            IntruderEntity entity = (IntruderEntity) records.get(0);
            // The newest record comes first in the loaded list.
            assertEquals(LockTest.LOCKED, entity.packageName);
            assertTrue(new File(entity.path).exists());
        } finally {
            worker.destroy();
            // The unlock view registered itself on the EventBus; unregistering it keeps it from
            // receiving later tests' events.
            EventBus.getDefault().unregister(com.valvatec.lock.views.views.UnlockView.instance);
        }
    }

    @Test
    public void theHubOpensTheListOfANewIntruderWhichOpensThePhoto() {
        addFrontCamera();
        // A single wrong entry, with no style set in this test, is enough to store a record and
        // mark a new intruder.
        IntruderCamera.onWrongEntry(app);
        assertTrue(Preference.hasNewIntruder());
        Preference.getPreferences().edit().putInt("silenceTime", Integer.MAX_VALUE).apply();
        ScanningActivity hub = Robolectric.buildActivity(ScanningActivity.class).setup().get();
        // With a new intruder pending, the hub starts IntruderActivity at once.
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(IntruderActivity.class.getName(), open.getComponent().getClassName());

        IntruderActivity activity = Robolectric.buildActivity(IntruderActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        // The dialog the list shows on opening is dismissed; by then the new-intruder mark has
        // been cleared.
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(Preference.hasNewIntruder());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.intruder_list);
        // Two items for one record: a header at position 0, whose text counts the intruders, then
        // the photo row.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.intruder_empty).getVisibility());
        // Measuring and laying out creates the child views the assertions read.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        assertEquals("1 intruders", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());

        list.getChildAt(1).findViewById(R.id.imageView).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntruderViewerActivity.class.getName(), viewer.getComponent().getClassName());
        IntruderEntity entity = (IntruderEntity) viewer.getSerializableExtra("intruder");
        // The viewer gets the newest record, the same one load returns first.
        assertEquals(((IntruderEntity) load().get(0)).path, entity.path);
    }

    @Test
    public void theViewerShowsOnePhotoUnderItsTime() {
        IntruderEntity entity = new IntruderEntity();
        entity.packageName = "com.android.settings";
        entity.date = "Jan 1, 2026 10:00:00 AM";
        // No file exists at this path, yet the image view is still created.
        entity.path = "/nowhere.jpg";
        Intent intent = new Intent(app, IntruderViewerActivity.class).putExtra("intruder", entity);
        IntruderViewerActivity viewer = Robolectric.buildActivity(IntruderViewerActivity.class, intent).setup().get();

        assertEquals(entity.date, ((Toolbar) viewer.findViewById(R.id.toolbar)).getTitle().toString());
        assertNotNull(viewer.findViewById(R.id.image));
    }

    @Test
    public void theSettingsWriteTheKeysTheCaptureReads() {
        IntruderSettingActivity activity = Robolectric.buildActivity(IntruderSettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings);
        CheckBoxPreference intruder = (CheckBoxPreference) fragment.findPreference("_setting_intruder_");
        assertTrue(intruder.isChecked());
        // The change listener is called directly, so the test checks what it writes to Preference,
        // not how the box looks.
        intruder.getOnPreferenceChangeListener().onPreferenceChange(intruder, false);
        assertFalse(Preference.isIntruderEnabled());

        ListPreference isl = (ListPreference) fragment.findPreference("_setting_isl_");
        isl.getOnPreferenceChangeListener().onPreferenceChange(isl, "2");
        assertEquals(2, Preference.getIslStyle());
        // The summary is taken from the ISL_time array at the chosen index, here 2.
        assertEquals(app.getResources().getStringArray(R.array.ISL_time)[2], isl.getSummary().toString());

        CheckBoxPreference shutter = (CheckBoxPreference) fragment.findPreference("_setting_shutter_");
        shutter.getOnPreferenceChangeListener().onPreferenceChange(shutter, true);
        assertTrue(Preference.isShutterEnabled());

        // The help item opens a dialog whose text is the intruder selfie help string.
        fragment.onPreferenceTreeClick(fragment.getPreferenceScreen(), fragment.findPreference("_setting_help_"));
        TextView help = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.simple_icon_text);
        assertEquals(app.getString(R.string.ls_help_ui_intruderselfie_string), help.getText().toString());
    }

    @Test
    public void onlyTheChosenWrongEntryCapturesAndOnlyWithTheSettingOn() {
        addFrontCamera();
        Preference.setIntruderEnabled(false);
        // With the setting off, a wrong entry stores nothing.
        IntruderCamera.onWrongEntry(app);
        assertEquals(0, load().size());

        Preference.setIntruderEnabled(true);
        // With style 2, only the third wrong entry stores a photo; the fourth does not add a
        // second one.
        Preference.setIslStyle(2);
        IntruderCamera.onWrongEntry(app);
        IntruderCamera.onWrongEntry(app);
        assertEquals(0, load().size());
        IntruderCamera.onWrongEntry(app);
        assertEquals(1, load().size());
        IntruderCamera.onWrongEntry(app);
        assertEquals(1, load().size());
    }

    @Test
    public void withoutAFrontCameraTheRecordHasNoPhotoAndItsRowNoImage() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Only a back-facing camera exists, so no photo can be taken.
        ShadowCamera.addCameraInfo(0, back);
        Preference.put("_global_current_app_", "com.android.settings");
        IntruderCamera.onWrongEntry(app);

        IntruderEntity entity = (IntruderEntity) load().get(0);
        assertTrue(entity.noPhoto);
        assertNull(entity.path);
        assertEquals("com.android.settings", entity.packageName);

        IntruderActivity activity = Robolectric.buildActivity(IntruderActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.intruder_list);
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        // A record without a photo gets a row with no image view.
        assertNull(list.getChildAt(1).findViewById(R.id.imageView));

        // a row reused for the app that is gone shows no name of the app it showed before
        Preference.put("_global_current_app_", app.getPackageName());
        IntruderCamera.onWrongEntry(app);
        activity = Robolectric.buildActivity(IntruderActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        list = (RecyclerView) activity.findViewById(R.id.intruder_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        // gone is the adapter position of the com.android.settings record, with the header at 0: 1
        // if it is the newest record, otherwise 2.
        int gone = entity.packageName.equals(((IntruderEntity) load().get(0)).packageName) ? 1 : 2;
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        // The same holder is bound first to the app's own record and then to the settings record,
        // so the name from the first bind has to be cleared by the second.
        adapter.onBindViewHolder(row, 3 - gone);
        adapter.onBindViewHolder(row, gone);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.blockmessage)).getText().toString());
    }
}
