/*
 * Runs the app's settings screen: the activity shows a toolbar and hosts a preference fragment
 * that loads R.xml.setting. The fragment seeds each preference from the stored data Preference
 * values or from live system state (device admin, accessibility), and writes user changes straight
 * back to storage. Some options do not change directly; they open another screen with a request
 * code, and the matching case in onActivityResult sets the checkbox from the outcome. The activity
 * keeps the fragment in a field and passes results from its handleActivityResult on to the
 * fragment, so the fragment must be created before any such result arrives.
 */
package com.valvatec.lock.views.activities;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import butterfork.Bind;
import butterfork.ButterFork;

import com.valvatec.battery.BatteryService;
import com.valvatec.common.TrackerApi;
import com.valvatec.domain.theme.ThemeChangedEvent;
import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.R;
import com.valvatec.lock.misc.AccessibilityService;
import com.valvatec.lock.misc.DAM;
import com.valvatec.lock.views.views.MessageBox;

import org.simple.eventbus.EventBus;

/**
 * Screen that hosts SettingFragment in R.id.content_frame under a toolbar with an up arrow, and
 * passes results from started screens on to that fragment.
 */
public class SettingActivity extends BaseActivity {
    /**
     * Each preference's starting state is read from com.valvatec.data.Preference or live system
     * state, and this fragment is the change listener for all of them. Every key looked up without
     * a null check must exist in R.xml.setting, or onCreate throws.
     */
    public static class SettingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before every findPreference call below, because the lookups return null
            // until the XML has been inflated.
            addPreferencesFromResource(R.xml.setting);
            Preference timeoutPreference = findPreference("_setting_bs_");

            ListPreference listPreference = (ListPreference) timeoutPreference;
            // The stored bs time is turned into its string form, for example 30 becomes "30", and
            // it must equal one of the list's entry values, or getEntry returns null and the
            // summary is left blank.
            listPreference.setValue(String.valueOf(com.valvatec.data.Preference.getBsTime()));
            listPreference.setSummary(listPreference.getEntry());
            listPreference.setOnPreferenceChangeListener(this);

            CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference("_setting_lna_");
            checkBoxPreference.setChecked(com.valvatec.data.Preference.isLnaEnabled());
            checkBoxPreference.setOnPreferenceChangeListener(this);

            CheckBoxPreference savePowerPreference = (CheckBoxPreference) findPreference("_setting_save_power_");
            // This box shows whether the accessibility service is actually on, not a stored flag,
            // so it stays correct after the user changes it in system settings.
            boolean isOpen = isAccessibilityServiceEnabled(getActivity());
            savePowerPreference.setChecked(isOpen);
            savePowerPreference.setOnPreferenceChangeListener(this);

            // Of all the keys, only "_setting_as_" is null-checked, so its absence from the XML is
            // tolerated; the box shows whether the DAM component is an active device admin.
            checkBoxPreference = (CheckBoxPreference) findPreference("_setting_as_");
            if (checkBoxPreference != null) {
                checkBoxPreference.setOnPreferenceChangeListener(this);
                DevicePolicyManager policyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
                boolean isAdminActive = policyManager.isAdminActive(new ComponentName(getActivity(), DAM.class));
                if (isAdminActive) {
                    checkBoxPreference.setChecked(true);
                } else {
                    checkBoxPreference.setChecked(false);
                }
            }


            CheckBoxPreference passwordCheckBoxPreference = (CheckBoxPreference) findPreference("_setting_pw_");
            // Lock type 1 checks the pw box and lock type 2 checks the p box. Because both read
            // the same single value, at most one of the two starts checked; for example, type 2
            // gives pw unchecked and p checked.
            if (com.valvatec.data.Preference.getLockType() == 1) {
                passwordCheckBoxPreference.setChecked(true);
            } else {
                passwordCheckBoxPreference.setChecked(false);
            }
            passwordCheckBoxPreference.setOnPreferenceChangeListener(this);

            CheckBoxPreference rkbCheckBoxPreference = (CheckBoxPreference) findPreference("_setting_rkb_");
            if (com.valvatec.data.Preference.isRkbEnabled()) {
                rkbCheckBoxPreference.setChecked(true);
            } else {
                rkbCheckBoxPreference.setChecked(false);
            }
            rkbCheckBoxPreference.setOnPreferenceChangeListener(this);

            // This entry stores nothing on change; a tap on it is handled in
            // onPreferenceTreeClick, which starts the password setup.
            Preference resetPasswordPreference = findPreference("_setting_rpw_");
            resetPasswordPreference.setOnPreferenceChangeListener(this);


            CheckBoxPreference ppCheckBoxPreference = (CheckBoxPreference) findPreference("_setting_p_");
            if (com.valvatec.data.Preference.getLockType() == 2) {
                ppCheckBoxPreference.setChecked(true);
            } else {
                ppCheckBoxPreference.setChecked(false);
            }
            ppCheckBoxPreference.setOnPreferenceChangeListener(this);

            CheckBoxPreference vfbCheckBoxPreference = (CheckBoxPreference) findPreference("_setting_vfb_");
            if (com.valvatec.data.Preference.isVfbEnabled()) {
                vfbCheckBoxPreference.setChecked(true);
            } else {
                vfbCheckBoxPreference.setChecked(false);
            }
            vfbCheckBoxPreference.setOnPreferenceChangeListener(this);

            CheckBoxPreference phpCheckBoxPreference = (CheckBoxPreference) findPreference("_setting_php_");
            if (com.valvatec.data.Preference.isPhpEnabled()) {
                phpCheckBoxPreference.setChecked(true);
            } else {
                phpCheckBoxPreference.setChecked(false);
            }
            phpCheckBoxPreference.setOnPreferenceChangeListener(this);

            // Like the reset entry above, a tap is handled in onPreferenceTreeClick.
            Preference rawPreference = findPreference("_setting_rpt_");
            rawPreference.setOnPreferenceChangeListener(this);

            checkBoxPreference = (CheckBoxPreference) findPreference("_setting_intruder_");
            checkBoxPreference.setChecked(com.valvatec.data.Preference.isIntruderEnabled());
            checkBoxPreference.setOnPreferenceChangeListener(this);

            checkBoxPreference = (CheckBoxPreference) findPreference("_setting_not_");
            checkBoxPreference.setChecked(com.valvatec.data.Preference.isNotificationEnabled());
            checkBoxPreference.setOnPreferenceChangeListener(this);

            checkBoxPreference = (CheckBoxPreference) findPreference("_setting_battery_");
            checkBoxPreference.setChecked(com.valvatec.data.Preference.isBatteryEnabled());
            checkBoxPreference.setOnPreferenceChangeListener(this);

            Preference islPreference = findPreference("_setting_isl_");
            // The stored isl style is used directly as an index into R.array.isl_style, so it must
            // lie within the array; style 0 shows the first label, and an index past the end
            // throws ArrayIndexOutOfBoundsException.
            islPreference.setSummary(getResources().getStringArray(R.array.isl_style)[com.valvatec.data.Preference.getIslStyle()]);
            islPreference.setOnPreferenceChangeListener(this);

            checkBoxPreference = (CheckBoxPreference) findPreference("_setting_shutter_");
            checkBoxPreference.setChecked(com.valvatec.data.Preference.isShutterEnabled());
            checkBoxPreference.setOnPreferenceChangeListener(this);
        }

        /**
         * Stores the new value and returns true so the preference keeps it. newValue is a Boolean
         * for checkboxes and a String for list preferences, and each case casts it to match its
         * key.
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {

            switch (preference.getKey()) {
                case "_setting_lna_":
                    com.valvatec.data.Preference.setLnaEnabled((boolean) newValue);
                    break;
                case "_setting_bs_":
                    ListPreference listPreference = (ListPreference) preference;
                    String value = (String) newValue;
                    // Integer.parseInt throws NumberFormatException if an entry value in the XML
                    // is not an integer string. The value is set before getEntry is read, so the
                    // summary shows the label of the new choice.
                    int newBsTime = Integer.parseInt(value);
                    listPreference.setValue(value);
                    com.valvatec.data.Preference.setBsTime(newBsTime);
                    listPreference.setSummary(listPreference.getEntry());
                    break;
                case "_setting_not_":
                    com.valvatec.data.Preference.setNotificationEnabled((boolean) newValue);
                    // The service is stopped and then started, so it starts anew with the new
                    // setting in place.
                    getActivity().stopService(new Intent(getActivity(), BatteryService.class));
                    getActivity().startService(new Intent(getActivity(), BatteryService.class));
                    break;
                case "_setting_battery_":
                    com.valvatec.data.Preference.setBatteryEnabled((boolean) newValue);
                    // The service shows the charging screen, so this setting starts it anew too.
                    getActivity().stopService(new Intent(getActivity(), BatteryService.class));
                    getActivity().startService(new Intent(getActivity(), BatteryService.class));
                    break;
                case "_setting_isl_":
                    listPreference = (ListPreference) preference;
                    value = (String) newValue;
                    // Same steps as the bs case: parse, set the value, store it, then refresh the
                    // summary from the new entry.
                    int isl = Integer.parseInt(value);
                    listPreference.setValue(value);
                    com.valvatec.data.Preference.setIslStyle(isl);
                    listPreference.setSummary(listPreference.getEntry());
                    break;
                case "_setting_rkb_":
                    com.valvatec.data.Preference.setRkbEnabled((boolean) newValue);
                    // The rkb and php changes post a ThemeChangedEvent so that subscribers can
                    // redraw; vfb, intruder and shutter are only stored.
                    EventBus.getDefault().post(new ThemeChangedEvent());
                    break;
                case "_setting_vfb_":
                    com.valvatec.data.Preference.setVfbEnabled((boolean) newValue);
                    break;
                case "_setting_php_":
                    com.valvatec.data.Preference.setPhpEnabled((boolean) newValue);
                    EventBus.getDefault().post(new ThemeChangedEvent());
                    break;
                case "_setting_intruder_":
                    com.valvatec.data.Preference.setIntruderEnabled((boolean) newValue);
                    break;
                case "_setting_shutter_":
                    com.valvatec.data.Preference.setShutterEnabled((boolean) newValue);
                    break;
                case "_setting_save_power_":
                    // The save-power choice is not stored. Only the direction is sent as a tracker
                    // event, and the user is sent to the system accessibility settings; the box is
                    // then set from the live check in the 1007 case of onActivityResult.
                    if ((boolean) newValue) {
                        TrackerApi.getInstance().sendEvent("设置界面", "省电模式点击");
                    } else {
                        TrackerApi.getInstance().sendEvent("设置界面", "省电模式取消");
                    }

                    Intent accessibleIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    startActivityForResult(accessibleIntent, 1007);

                    break;


            }

            // Every change is accepted, including keys with no case above, which are accepted
            // without storing anything.
            return true;
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
            // A checkbox toggles itself before this method runs, so isChecked returns the state
            // the user just chose, not the earlier one.
            switch (preference.getKey()) {
                case "_setting_as_":
                    final CheckBoxPreference asCheckBoxPreference = (CheckBoxPreference) preference;
                    // Newly checked: ask the system to add DAM as a device admin with request
                    // 1006; whether the box stays checked is decided from the real admin state in
                    // onActivityResult.
                    if (asCheckBoxPreference.isChecked()) {
                        TrackerApi.getInstance().sendEvent("设置界面", "高级保护勾选次数");
                        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(getActivity(), DAM.class));
                        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.device_policy_manager_tip));
                        startActivityForResult(intent, 1006);
                    } else {
                        // Unchecking is undone at once, so closing the dialog in any way leaves
                        // the box checked; only the turn-off button removes the admin and clears
                        // it.
                        asCheckBoxPreference.setChecked(true);
                        TrackerApi.getInstance().sendEvent("设置界面", "高级保护取消");
                        new AlertDialog.Builder(getActivity()).setTitle(R.string.device_policy_manager).setMessage(
                                R.string.device_policy_manager_tip_long).setIcon(R.drawable.icon).setPositiveButton(
                                R.string.turn_off, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        DevicePolicyManager policyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
                                        ComponentName componentName = new ComponentName(getActivity(), DAM.class);
                                        // After the admin is removed, the box is cleared to match.
                                        policyManager.removeActiveAdmin(componentName);
                                        asCheckBoxPreference.setChecked(false);
                                    }
                                }
                        ).setNegativeButton(
                                R.string.close, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        asCheckBoxPreference.setChecked(true);
                                    }
                                }
                        ).show();
                    }
                    break;
                case "_setting_pw_":
                    final CheckBoxPreference passwordCheckBoxPreference = (CheckBoxPreference) preference;
                    // Checking pw starts password setup with request 1001. Unchecking is undone,
                    // so this box is cleared only in onActivityResult, when setup of the other
                    // lock type succeeds.
                    if (passwordCheckBoxPreference.isChecked()) {
                        startPasswordSetup(1001);
                    } else {
                        passwordCheckBoxPreference.setChecked(true);
                    }
                    break;
                case "_setting_rpt_":
                    // Both reset entries start the matching setup screen, then fall through to the
                    // default handling.
                    startAltPasswordSetup(1004);
                    return super.onPreferenceTreeClick(preferenceScreen, preference);

                case "_setting_rpw_":
                    startPasswordSetup(1003);
                    return super.onPreferenceTreeClick(preferenceScreen, preference);
                case "_setting_p_":
                    final CheckBoxPreference ppCheckBoxPreference = (CheckBoxPreference) preference;
                    // Mirror of the pw case, for setup mode 2 with request 1002.
                    if (ppCheckBoxPreference.isChecked()) {
                        startAltPasswordSetup(1002);
                    } else {
                        ppCheckBoxPreference.setChecked(true);
                    }
                    break;

                case "_setting_email_":
                    // Starts setup in mode 6 without a request code, so no result comes back to
                    // onActivityResult for it.
                    SetupPasswordActivity.start(getActivity(), 6);
                    return super.onPreferenceTreeClick(preferenceScreen, preference);

                default:
                    return super.onPreferenceTreeClick(preferenceScreen, preference);
            }

            return false;
        }

        private void startPasswordSetup(int requestCode) {
            // Mode 1 is the password setup and mode 2 the other lock type. The host activity is
            // passed in, and the activity's handleActivityResult passes the result back to
            // onActivityResult here.
            SetupPasswordActivity.startForResult(getActivity(), 1, requestCode);
        }

        private void startAltPasswordSetup(int requestCode) {
            SetupPasswordActivity.startForResult(getActivity(), 2, requestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Sets each affected checkbox from how the started screen ended. Only 1001, 1002 and
            // 1005 look at resultCode; for 1006 and 1007 the live system state decides.
            switch (requestCode) {
                case 1001:
                    // On success lock type 1 is now in use, so the p box is cleared and the theme
                    // is refreshed; on failure the pw box, which the click had checked, is cleared
                    // again. For example, a user who checks pw and then cancels ends with pw
                    // unchecked and p unchanged.
                    if (resultCode == Activity.RESULT_OK) {
                        ((CheckBoxPreference) findPreference("_setting_p_")).setChecked(false);
                        EventBus.getDefault().post(new ThemeChangedEvent());
                    } else {
                        ((CheckBoxPreference) findPreference("_setting_pw_")).setChecked(false);
                    }

                    break;
                case 1002:
                    // Same as 1001 with the roles swapped: success clears pw, and failure clears
                    // p.
                    if (resultCode == Activity.RESULT_OK) {
                        ((CheckBoxPreference) findPreference("_setting_pw_")).setChecked(false);
                        EventBus.getDefault().post(new ThemeChangedEvent());
                    } else {
                        ((CheckBoxPreference) findPreference("_setting_p_")).setChecked(false);
                    }
                    break;
                case 1005:
                    if (resultCode == Activity.RESULT_OK) {
                        EventBus.getDefault().post(new ThemeChangedEvent());
                    }
                    break;
                case 1006:
                    // resultCode is not used here; the box follows whether DAM is an active admin
                    // now. On success a message box is shown, and on failure a short toast.
                    DevicePolicyManager policyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
                    boolean admin = policyManager.isAdminActive(new ComponentName(getActivity(), DAM.class));
                    if (admin) {
                        TrackerApi.getInstance().sendEvent("设置界面", "高级保护-成功");
                        MessageBox.Data data2 = new MessageBox.Data();
                        data2.messageResId = R.string.privacy_tip2;
                        data2.titleResId = R.string.hint;
                        MessageBox.show(getActivity(), data2);
                        ((CheckBoxPreference) findPreference("_setting_as_")).setChecked(admin);
                    } else {
                        TrackerApi.getInstance().sendEvent("设置界面", "高级保护-失败");
                        Toast.makeText(getActivity(), R.string.open_fail, Toast.LENGTH_SHORT).show();
                        ((CheckBoxPreference) findPreference("_setting_as_")).setChecked(admin);
                    }

                    break;
                case 1007:
                    // resultCode is not used here either; the box follows the live accessibility
                    // check done after the user comes back from system settings.
                    boolean isOpen = isAccessibilityServiceEnabled(getActivity());
                    if (isOpen) {
                        TrackerApi.getInstance().sendEvent("设置界面", "省电模式-成功");
                    } else {
                        TrackerApi.getInstance().sendEvent("设置界面", "省电模式-关闭");
                    }

                    ((CheckBoxPreference) findPreference("_setting_save_power_")).setChecked(isOpen);


                    break;

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Set by ButterFork.bind in onCreate and cleared by the binder's unbind, so it is null before
     * binding.
     */
    @Bind("toolbar")
    Toolbar toolbar;

    /**
     * Kept so that handleActivityResult can reach the fragment; it stays null until onCreate has
     * run.
     */
    SettingFragment settingFragment;

    @Override
    protected void handleIntent(Intent intent) {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterFork.bind, and the bind must come before the toolbar
        // is used, or the lookup of R.id.toolbar fails.
        setContentView(R.layout.setting_activity);
        ButterFork.bind(this);
        toolbar.setTitle(R.string.setting);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        settingFragment = new SettingFragment();
        // Each onCreate replaces whatever fragment is in the frame with a new one.
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, settingFragment).commitAllowingStateLoss();
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before onCreate has created the fragment are dropped.
        if (settingFragment != null) {
            settingFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts the same as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when the global accessibility switch reads 1 and this app's
     * AccessibilityService appears in the list of enabled services, matched without regard to
     * case.
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        // Flattened component form "package/class", for example
        // "pkg/com.valvatec.lock.misc.AccessibilityService", with the package taken from the
        // context.
        String service = context.getPackageName() + "/" + AccessibilityService.class.getCanonicalName();
        // Stays 0 if the setting does not exist, which makes the method return false.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // ENABLED_ACCESSIBILITY_SERVICES is a ':' separated list.
        // "a/X:pkg/com.valvatec.lock.misc.AccessibilityService" splits into two entries, and the
        // second one matches.
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        // The list is read only when accessibility as a whole is on; a missing list (null) also
        // leads to false.
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


}
