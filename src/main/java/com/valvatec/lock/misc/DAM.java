package com.valvatec.lock.misc;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device administrator. While it is active the app can't be uninstalled; the settings, scan
 * and drawer screens turn it on (ACTION_ADD_DEVICE_ADMIN) and off (removeActiveAdmin).
 */
public class DAM extends DeviceAdminReceiver {
}
