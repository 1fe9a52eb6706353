/*
 * Typed static accessors over the app's shared preferences, plus an in-memory map for objects
 * handed between screens. Settings keys are shared with the preference screens, so a key string
 * must not change. Booleans are read with a per-key default, list settings are parsed from
 * strings, and the fake cover choice goes through the fakeCoverType wrapper. Nothing is cached:
 * each getter reads the preferences again, and each setter writes with apply.
 */
package com.valvatec.data;

import android.content.SharedPreferences;

import com.valvatec.common.datatype.SInt;
import com.valvatec.lock.App;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings and small stored state, all in the app's SharedPreferences (the default file,
 * which the settings screens also write). Keys named "_setting_..." are the keys of the settings
 * screens; where two screens use one key under two accessor names, both accessors read that key.
 * The list settings ("_setting_bs_", "_setting_isl_") are kept as strings, as ListPreference
 * stores them.
 */
public class Preference {
    /** Fake cover over the lock screen: 0 none, 1 force-close dialog, 2 fingerprint scanner. */
    public static final SInt fakeCoverType = new SInt("_setting_fcc_", 0);

    /** Objects handed between screens of one process; they are not stored. */
    private static final Map<String, Object> objects = new HashMap<String, Object>();

    /**
     * Every accessor below goes through this one store.
     */
    public static SharedPreferences getPreferences() {
        return App.getPreferences();
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    private static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * List settings are stored as strings and default to "0". For example, "3" gives 3. A stored
     * value that is not an integer throws NumberFormatException.
     */
    private static int getListIndex(String key) {
        return Integer.parseInt(getPreferences().getString(key, "0"));
    }

    private static void putListIndex(String key, int value) {
        // The value is written as a string so that the ListPreference on the settings screen reads
        // it back.
        getPreferences().edit().putString(key, String.valueOf(value)).apply();
    }

    // key/value access

    public static Object get(String key) {
        // Reads only string values, so the result is a String or null. It never touches the
        // in-memory objects, which getObject reads.
        return getPreferences().getString(key, null);
    }

    public static void put(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static void putString(String key, String value) {
        // Same as put.
        put(key, value);
    }

    public static void putObject(String key, Object value) {
        // Kept only in memory: it is gone when the process ends and never reaches the preferences.
        objects.put(key, value);
    }

    public static Object getObject(String key) {
        return objects.get(key);
    }

    // password and lock type (1 digits, 2 pattern)

    public static String getPassword(int type) {
        // Each lock type has its own key. For example, type 1 uses "_password_1". An unset
        // password is empty.
        return getPreferences().getString("_password_" + type, "");
    }

    public static void setPassword(int type, String password) {
        getPreferences().edit().putString("_password_" + type, password).apply();
    }

    public static boolean isLockSet() {
        // Only the password of the current type counts. If only the digit password is set while
        // the type is 2, this is false.
        return getPassword(getLockType()).length() > 0;
    }

    public static int getLockType() {
        // Without a stored type, the pattern (2) is assumed.
        return getPreferences().getInt("_lock_type_", 2);
    }

    public static void setLockType(int type) {
        getPreferences().edit().putInt("_lock_type_", type).apply();
    }

    /** The recovery email, set on the email setup screen. */
    public static String getEmail() {
        return getPreferences().getString("_setting_email_", "");
    }

    public static void setEmail(String email) {
        getPreferences().edit().putString("_setting_email_", email).apply();
    }

    // settings screen

    public static int getBsTime() {
        return getListIndex("_setting_bs_");
    }

    public static void setBsTime(int time) {
        putListIndex("_setting_bs_", time);
    }

    public static boolean isLnaEnabled() {
        return getBoolean("_setting_lna_", false);
    }

    public static void setLnaEnabled(boolean enabled) {
        putBoolean("_setting_lna_", enabled);
    }

    public static boolean isRkbEnabled() {
        return getBoolean("_setting_rkb_", false);
    }

    public static void setRkbEnabled(boolean enabled) {
        putBoolean("_setting_rkb_", enabled);
    }

    /** Vibration feedback on key taps. */
    public static boolean isVfbEnabled() {
        return getBoolean("_setting_vfb_", false);
    }

    public static void setVfbEnabled(boolean enabled) {
        putBoolean("_setting_vfb_", enabled);
    }

    /** Hide the pattern path while drawing. */
    public static boolean isPhpEnabled() {
        return getBoolean("_setting_php_", false);
    }

    public static void setPhpEnabled(boolean enabled) {
        putBoolean("_setting_php_", enabled);
    }

    public static boolean isIntruderEnabled() {
        return getBoolean("_setting_intruder_", false);
    }

    public static void setIntruderEnabled(boolean enabled) {
        putBoolean("_setting_intruder_", enabled);
    }

    public static boolean isNotificationEnabled() {
        return getBoolean("_setting_not_", false);
    }

    public static void setNotificationEnabled(boolean enabled) {
        putBoolean("_setting_not_", enabled);
    }

    /** The charging screen of the battery service. */
    public static boolean isBatteryEnabled() {
        return getBoolean("_setting_battery_", false);
    }

    public static void setBatteryEnabled(boolean enabled) {
        putBoolean("_setting_battery_", enabled);
    }

    /** Intruder selfie setting, an index into R.array.ISL_time / R.array.isl_style. */
    public static int getIslStyle() {
        return getListIndex("_setting_isl_");
    }

    public static void setIslStyle(int style) {
        putListIndex("_setting_isl_", style);
    }

    public static boolean isShutterEnabled() {
        return getBoolean("_setting_shutter_", false);
    }

    public static void setShutterEnabled(boolean enabled) {
        putBoolean("_setting_shutter_", enabled);
    }

    // lock screen

    /** The fake cover choice of the lock screen menu; the same value as fakeCoverType. */
    public static int getChoiceIndex() {
        // Shares its key with fakeCoverType, so the settings screen and the lock screen menu see
        // the same choice.
        return fakeCoverType.get();
    }

    public static void setChoiceIndex(int index) {
        fakeCoverType.set(index);
    }

    /** Failed taps before the locked app's name is shown, minus one. */
    public static int getAppNameInterval() {
        return getPreferences().getInt("_app_name_interval_", 2);
    }

    public static boolean hasSnackText() {
        String text = getSnackText();
        // Both a missing and an empty text mean there is nothing to show.
        return text != null && text.length() > 0;
    }

    public static String getSnackText() {
        return getPreferences().getString("_snack_text_", null);
    }

    // main screen

    /** True until the scanning screen has been set up once. */
    public static boolean isFirstLaunch() {
        return getBoolean("_first_launch_", true);
    }

    public static void clearFirstLaunch() {
        putBoolean("_first_launch_", false);
    }

    /** The update notice the server data left: "version" is set with its text in "desc". */
    public static boolean hasUpdateNotice() {
        // Keys without the underscore form, under the names the server data uses.
        return getBoolean("version", false);
    }

    public static String getUpdateNotice() {
        return getPreferences().getString("desc", "");
    }

    public static void clearUpdateNotice() {
        putBoolean("version", false);
    }

    /** While the protection is paused (ToggleActivity switches it), the lock leaves apps open. */
    public static boolean isProtectPaused() {
        return getBoolean("_protect_paused_", false);
    }

    public static void setProtectPaused(boolean paused) {
        putBoolean("_protect_paused_", paused);
    }

    public static boolean hasNewIntruder() {
        return getBoolean("_new_intruder_", false);
    }

    public static void setNewIntruder(boolean newIntruder) {
        putBoolean("_new_intruder_", newIntruder);
    }

    public static int getIntruderCount() {
        return getPreferences().getInt("_intruder_count_", 0);
    }

    public static void setIntruderCount(int count) {
        getPreferences().edit().putInt("_intruder_count_", count).apply();
    }

    /** True on the first call of each day. */
    public static boolean shouldTrackLaunch() {
        // Whole days since the epoch, in UTC, so a new day begins at UTC midnight rather than
        // local midnight. For example, 1,641,600,000,000 ms gives day 19,000.
        int today = (int) (System.currentTimeMillis() / (24L * 60 * 60 * 1000));
        // The stored default of -1 never equals a real day, so the very first call returns true.
        if (getPreferences().getInt("_track_launch_day_", -1) == today) {
            return false;
        }
        getPreferences().edit().putInt("_track_launch_day_", today).apply();
        return true;
    }

    /** The server data's "daily" flag. */
    public static boolean isDailyImageEnabled() {
        return getBoolean("daily", false);
    }

    public static boolean isDailyImageUnread() {
        // Unread until marked otherwise.
        return getBoolean("_daily_unread_", true);
    }

    public static void setDailyImageUnread(boolean unread) {
        putBoolean("_daily_unread_", unread);
    }

    public static boolean isHotAppsEnabled() {
        return getBoolean("_hot_apps_", true);
    }

    public static void setRated(boolean rated) {
        putBoolean("_rated_", rated);
    }

    public static boolean shouldShowRateCard() {
        // True until setRated(true) is called.
        return !getBoolean("_rated_", false);
    }

    public static boolean isEnglishLanguage() {
        return getBoolean("_english_", false);
    }

    public static void setEnglishLanguage(boolean english) {
        putBoolean("_english_", english);
    }

    /** Records when the exit ad was last shown. */
    public static void markExitAdShown() {
        // AdConfig.canShowExitAd reads this same key "_exit_ad_t_" back.
        getPreferences().edit().putLong("_exit_ad_t_", System.currentTimeMillis()).apply();
    }
}
