/*
 * Keeps a battery-level notification and a full-screen charging overlay in step with each battery
 * broadcast. onCreate registers the receiver and passes the current sticky state straight to
 * onBatteryChanged. That method reads both settings again on every call, then posts or cancels the
 * notification and shows, updates or removes the overlay. onStartCommand only decides whether the
 * service keeps running. onDestroy undoes all three: the receiver, the notification and the
 * overlay. chargingView is the one piece of state that showing and hiding share.
 */
package com.valvatec.battery;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valvatec.data.Preference;
import com.valvatec.lock.R;

/**
 * Follows the battery state and shows what the settings ask for: with "_setting_not_" a
 * notification of the battery level, with "_setting_battery_" the charging screen over
 * everything while the phone is plugged in. The settings start it anew after a change; with
 * neither setting on it stops itself.
 */
public class BatteryService extends Service {
    /**
     * notify and cancel both use this id, so each battery broadcast replaces the one notification
     * instead of adding another.
     */
    static final int NOTIFICATION_ID = 0x6261;
    static final String CHANNEL_ID = "battery";

    /**
     * Every ACTION_BATTERY_CHANGED broadcast is forwarded to onBatteryChanged. The receiver is
     * registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * service.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBatteryChanged(intent);
        }
    };

    /** The charging screen while it is shown, else null. */
    View chargingView;

    /**
     * The service is only started, never bound, so there is no binder to hand out.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The battery state is a sticky broadcast: registering hands back the current one.
        Intent current = registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The sticky intent can be absent. Then nothing is shown until the first broadcast
        // arrives.
        if (current != null) {
            onBatteryChanged(current);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start, and the settings screens start the service again after a change.
        // With both settings off the service stops itself. Otherwise START_STICKY lets the system
        // recreate it after a kill, and onCreate then delivers the current state again.
        if (!Preference.isNotificationEnabled() && !Preference.isBatteryEnabled()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered first, so no late broadcast can post the notification or
        // add the overlay again after they are removed below.
        unregisterReceiver(batteryReceiver);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        hideChargingScreen();
        super.onDestroy();
    }

    void onBatteryChanged(Intent intent) {
        // The raw level is turned into a percentage. For example, level 150 with scale 200 gives
        // 150 * 100 / 200 = 75. A missing scale counts as 100, and a missing level gives 0.
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
        // EXTRA_PLUGGED is 0 on battery and non-zero for any charger type, so every kind of
        // charger counts as plugged.
        boolean plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        // The same text, with the percentage as its format argument, feeds both the notification
        // and the overlay.
        String text = getString(plugged ? R.string.battery_charging : R.string.battery_level, level);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The setting is read on each broadcast, so switching it takes effect at the next battery
        // change even without a restart.
        if (Preference.isNotificationEnabled()) {
            manager.notify(NOTIFICATION_ID, buildNotification(text));
        } else {
            manager.cancel(NOTIFICATION_ID);
        }

        // The overlay exists only while plugged in and is removed on unplugging. After a tap
        // closes it, chargingView is null, so the next broadcast while still plugged in adds it
        // again.
        if (plugged && Preference.isBatteryEnabled()) {
            showChargingScreen(text);
        } else {
            hideChargingScreen();
        }
    }

    /**
     * On Android O and later, a notification needs a channel. The channel is created on every
     * build; creating it again with the same id does not add a second channel.
     */
    private Notification buildNotification(String text) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.battery_channel), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // setOngoing keeps the user from swiping the notification away, so only the cancel calls
        // remove it.
        return builder.setSmallIcon(R.drawable.scanning_battery_icon)
                .setContentTitle(getString(R.string.battery_channel))
                .setContentText(text)
                .setOngoing(true)
                .build();
    }

    /** Puts the charging screen over everything (once), or updates its text; a tap closes it. */
    private void showChargingScreen(String text) {
        // The window is added only when chargingView is null. Later calls only replace the text,
        // so repeated broadcasts never stack windows.
        if (chargingView == null) {
            // There is no parent view, since the inflated view becomes the root of its own window.
            chargingView = LayoutInflater.from(this).inflate(R.layout.battery_charging, null);
            chargingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideChargingScreen();
                }
            });
            // A full-screen, opaque window that is also shown above the keyguard.
            // TYPE_APPLICATION_OVERLAY is the overlay type from Android O on, and TYPE_PHONE is
            // used before it. Adding either type needs the draw-over-other-apps permission.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, PixelFormat.OPAQUE);
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(chargingView, params);
        }
        ((TextView) chargingView.findViewById(R.id.battery_text)).setText(text);
    }

    /**
     * This can be called any number of times. After the first call chargingView is null and the
     * method does nothing.
     */
    private void hideChargingScreen() {
        if (chargingView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(chargingView);
            // Clearing the field lets the next showChargingScreen add a fresh window instead of
            // only updating a removed view.
            chargingView = null;
        }
    }
}
