/*
 * Robolectric tests that drive the settings screen, the battery service, the hot-apps pager, the
 * plugin list and the about screen through their real views. They check the effects through
 * Preference's static getters, started intents and shadow system services. Settings tests build a
 * SettingActivity, wait for its preference fragment through settings() and fire preferences with
 * click() or their change listeners. Values written in one activity are read back by the next
 * activity built in the same test. The plugin tests seed Preference and the package manager before
 * the activity is built, so the list it shows includes those entries.
 */
package com.valvatec.lock;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvatec.battery.BatteryService;
import com.valvatec.data.Preference;
import com.valvatec.data.plugin.Plugin;
import com.valvatec.lock.views.activities.AboutActivity;
import com.valvatec.lock.views.activities.HotAppsActivity;
import com.valvatec.lock.views.activities.PluginActivity;
import com.valvatec.lock.views.activities.SettingActivity;
import com.valvatec.lock.views.activities.SetupPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, the battery service, hot apps, plugins and about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The Robolectric application. Its shadow records the services it was asked to start, and its
     * package manager is the one the plugin tests install packages into.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idles the main looper first so a pending fragment transaction is committed before the
     * lookup; without this, findFragmentById can come back null. The cast requires content_frame
     * to hold a PreferenceFragment.
     */
    PreferenceFragment settings(SettingActivity activity) {
        ShadowLooper.idleMainLooper();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Goes through the preference's own click handling and listeners, as a tap would, instead of
     * setting its value directly. An unknown key makes findPreference return null and this line
     * throw.
     */
    void click(PreferenceFragment fragment, String key) {
        fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
    }

    @Test
    public void settingsAreStoredAndReadBackAndStartTheBatteryService() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        PreferenceFragment fragment = settings(activity);
        ListPreference bs = (ListPreference) fragment.findPreference("_setting_bs_");
        // Hands the listener the string "60", the form ListPreference passes entry values in. The
        // next assertion shows that it is stored and read back as the int 60.
        bs.getOnPreferenceChangeListener().onPreferenceChange(bs, "60");
        assertEquals(60, Preference.getBsTime());
        click(fragment, "_setting_vfb_");
        click(fragment, "_setting_not_");
        assertTrue(Preference.isVfbEnabled());
        assertTrue(Preference.isNotificationEnabled());
        // One of the two ticks above asks the application to start BatteryService;
        // getNextStartedService returns that request.
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A fresh activity shows the box ticked, so the tick was persisted and not only drawn.
        fragment = settings(Robolectric.buildActivity(SettingActivity.class).setup().get());
        assertTrue(((CheckBoxPreference) fragment.findPreference("_setting_vfb_")).isChecked());
    }

    @Test
    public void passwordTypeBoxesStartSetupAndFollowItsResult() {
        // Lock type 2 is stored before the activity is built, so the box under _setting_p_ starts
        // ticked and the refusal at the next click can be seen.
        Preference.setLockType(2);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        PreferenceFragment fragment = settings(activity);
        CheckBoxPreference pin = (CheckBoxPreference) fragment.findPreference("_setting_pw_");
        CheckBoxPreference pattern = (CheckBoxPreference) fragment.findPreference("_setting_p_");
        click(fragment, "_setting_p_");
        assertTrue(pattern.isChecked()); // unticking the current type is refused

        // Ticking the other type does not switch at once. It starts SetupPasswordActivity for a
        // result with request code 1001, and the box follows that result.
        click(fragment, "_setting_pw_");
        ShadowActivity.IntentForResult setup = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SetupPasswordActivity.class.getName(), setup.intent.getComponent().getClassName());
        assertEquals(1001, setup.requestCode);
        // A cancelled setup leaves the PIN box unticked.
        shadowOf(activity).receiveResult(setup.intent, Activity.RESULT_CANCELED, null);
        assertFalse(pin.isChecked());

        click(fragment, "_setting_pw_");
        setup = shadowOf(activity).getNextStartedActivityForResult();
        // An OK result ticks the PIN box and unticks the pattern box, so one type stays selected.
        shadowOf(activity).receiveResult(setup.intent, Activity.RESULT_OK, null);
        assertTrue(pin.isChecked());
        assertFalse(pattern.isChecked());
    }

    /**
     * Builds the battery broadcast the service reads. With the scale fixed at 100, the level is
     * already a percent: 40 is shown as "Charging: 40%". A plugged value of 0 means not on power.
     */
    static Intent battery(int level, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
    }

    @Test
    public void batteryServiceShowsNotificationAndChargingScreenWhileCharging() {
        Preference.setNotificationEnabled(true);
        Preference.setBatteryEnabled(true);
        // Sent sticky before the service exists, so the battery state is already there when the
        // service starts.
        app.sendStickyBroadcast(battery(40, BatteryManager.BATTERY_PLUGGED_USB));
        // Creates the service, then delivers one start with flags 0 and start id 1.
        BatteryService service = Robolectric.buildService(BatteryService.class).create().startCommand(0, 1).get();
        assertEquals("Charging: 40%", shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The charging screen is a window added through the window manager, so it is found among
        // that shadow's views and not in any activity.
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(Application.WINDOW_SERVICE));
        assertEquals("Charging: 40%", ((TextView) wm.getViews().get(0).findViewById(R.id.battery_text)).getText().toString());

        // Unplugging at 41% must remove the window once the main looper has delivered the
        // broadcast.
        app.sendStickyBroadcast(battery(41, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(wm.getViews().isEmpty());
    }

    @Test
    public void batteryServiceStopsItselfWithBothSettingsOff() {
        // Nothing is stored in Preference here, so notifications and the battery screen are both
        // off, and the first start must end with the service stopping itself.
        assertTrue(shadowOf(Robolectric.buildService(BatteryService.class).create().startCommand(0, 1).get()).isStoppedBySelf());
    }

    @Test
    public void hotAppsShowThreeCategoryTabs() {
        HotAppsActivity activity = Robolectric.buildActivity(HotAppsActivity.class).setup().get();
        // Runs posted work before the pager is read; only the title of the first of the three tabs
        // is checked.
        ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.hot_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Theme", pager.getAdapter().getPageTitle(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_center_empty).getVisibility());
    }

    @Test
    public void pluginsListInstalledFirstAndLaunchHiddenOnesThroughTheApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "p.a";
        // Only p.a is installed; p.b is not, which is why row 0 hides its download button while
        // plugin B's row leads to its link.
        shadowOf(app.getPackageManager()).installPackage(info);
        // The plugins set holds the key of each plugin's entry. Because it is a HashSet, its order
        // is arbitrary, yet A is still expected in row 0, as the installed plugin.
        Preference.getPreferences().edit()
                .putStringSet("plugins", new HashSet<String>(Arrays.asList("plugin.b", "plugin.a")))
                .putString("plugin.a", new Plugin("A", "a", "http://x/a", "p.a", "ia", true).toString())
                .putString("plugin.b", new Plugin("B", "b", "http://x/b", "p.b", "ib", false).toString())
                .apply();
        PluginActivity activity = Robolectric.buildActivity(PluginActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.plugin_list_view);
        // A ListView creates no rows until it is laid out; populateItems builds them so getChildAt
        // can find them.
        shadowOf(list).populateItems();
        View row0 = list.getChildAt(0);
        assertEquals("A", ((TextView) row0.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, row0.findViewById(R.id.download).getVisibility());
        // A is installed and flagged hidden, so the activity has switched off its launcher
        // component p.a.MainActivity.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName("p.a", "p.a.MainActivity")));

        // With that component disabled, launch sends the com.valvatec.intent.pluginStart action
        // addressed to package p.a.
        row0.findViewById(R.id.launch).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.valvatec.intent.pluginStart", started.getAction());
        assertEquals("p.a", started.getPackage());
        // Uninstall opens the system ACTION_DELETE screen for a result with request code 2.
        row0.findViewById(R.id.uninstall).performClick();
        ShadowActivity.IntentForResult delete = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, delete.intent.getAction());
        assertEquals(2, delete.requestCode);

        // Clicking the row of the plugin that is not installed opens its download link as the
        // intent's data.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("http://x/b", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** A device that lets no app switch off another app's launcher. */
    @Implements(value = android.app.ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class RefusingPackageManager extends ShadowApplicationPackageManager {
        /**
         * Lets the app change its own components but throws SecurityException for any other
         * package, as a restrictive device would.
         */
        @Implementation
        protected void setComponentEnabledSetting(ComponentName name, int state, int flags) {
            if (!name.getPackageName().equals("com.valvatec.lock")) throw new SecurityException("not allowed");
            super.setComponentEnabledSetting(name, state, flags);
        }
    }

    /**
     * Here the hidden plugin's launcher cannot be switched off. The activity must get past the
     * SecurityException and still list A exactly once.
     */
    @Test
    @Config(shadows = RefusingPackageManager.class)
    public void aHiddenPluginWhoseLauncherStaysOnIsListedOnceAsInstalled() {
        PackageInfo info = new PackageInfo();
        info.packageName = "p.a";
        shadowOf(app.getPackageManager()).installPackage(info);
        Preference.getPreferences().edit().putStringSet("plugins", new HashSet<String>(Arrays.asList("plugin.a")))
                .putString("plugin.a", new Plugin("A", "a", "http://x/a", "p.a", "ia", true).toString()).apply();
        PluginActivity activity = Robolectric.buildActivity(PluginActivity.class).setup().get();
        assertEquals(1, ((ListView) activity.findViewById(R.id.plugin_list_view)).getAdapter().getCount());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheLinks() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.currentVersion)).getText().toString());
        // The mail button starts an activity whose data is a mailto URI.
        activity.findViewById(R.id.mail).performClick();
        assertEquals("mailto:support@appmaker.example", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
