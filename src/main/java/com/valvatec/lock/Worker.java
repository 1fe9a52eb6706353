/*
 * coveredApp (set while UnlockView shows an app) and passedApp (the current pass) are the state
 * that every path reads and writes. onAppInFront is the single entry for the front app. The poll
 * feeds it while the accessibility permission is missing, and misc.AccessibilityService feeds it
 * through instance otherwise. Unlock, hide and mode events arrive through the EventBus
 * registration made in onCreate. Packages from start commands wait in newApps until onModes sees a
 * current mode.
 */
package com.valvatec.lock;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.valvatec.common.Utils;
import com.valvatec.data.events.lock.GetModesEvent;
import com.valvatec.data.events.lock.UnlockEvent;
import com.valvatec.data.Preference;
import com.valvatec.domain.lock.ModeAPI;
import com.valvatec.lock.aidl.IWorker;
import com.valvatec.lock.misc.IntruderCamera;
import com.valvatec.lock.view.AppsFragment;
import com.valvatec.lock.views.views.HideEvent;
import com.valvatec.lock.views.views.UnlockView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;

/**
 * The lock service. It learns which app is in front, from misc.AccessibilityService's events or, when
 * that service is off, by reading the usage stats every half second. When the current mode locks the
 * app in front, the lock screen (UnlockView) covers it; a right entry lets that app through until
 * another app comes to the front, a wrong one keeps it covered, back goes home.
 * <p>
 * Start extras: "on" (the user unlocked the device: apps let through are locked again), "works"=1 with
 * "pkg" (a newly installed app to add to the current mode's locked apps).
 */
public class Worker extends Service {

    /**
     * Usage events are read in windows of roughly this length.
     */
    static final long POLL_MILLIS = 500;

    /** The running lock service, which misc.AccessibilityService tells the app in front. */
    public static Worker instance;

    /** The app the lock screen covers, and the app a right entry let through. */
    String coveredApp, passedApp;
    private final ArrayList<String> newApps = new ArrayList<String>();
    private Handler handler;
    /**
     * Start of the next usage-events window. Each query moves it to the query's end, so no event
     * is read twice.
     */
    private long lastQuery;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // The poll keeps running while the permission is held but does nothing. It takes over
            // as soon as the permission is withdrawn, without a restart.
            if (!Utils.hasAccessibilityPermission(Worker.this)) {
                String front = queryFrontApp();
                if (front != null) {
                    onAppInFront(front);
                }
            }
            // Reschedules itself every pass until onDestroy removes the callback.
            handler.postDelayed(this, POLL_MILLIS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Public so the accessibility service can reach onAppInFront. It is cleared again in
        // onDestroy.
        instance = this;
        EventBus.getDefault().register(this);
        UnlockView.instance.start(this);
        handler = new Handler(Looper.getMainLooper());
        // Starting the window at creation ignores apps that came to the front before the service
        // ran.
        lastQuery = System.currentTimeMillis();
        handler.post(poll);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Dropping the pass means the app that was let through is covered again the next time
            // it comes to the front.
            if (intent.getBooleanExtra("on", false)) {
                passedApp = null;
            }
            String pkg = intent.getStringExtra("pkg");
            // The package only waits in newApps here. onModes adds it to the current mode's locked
            // apps.
            if (intent.getIntExtra("works", 0) == 1 && pkg != null) {
                newApps.add(pkg);
                ModeAPI.getInstance().loadModes();
            }
        }
        // START_STICKY lets the system restart the service with a null intent, which the check
        // above allows for.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        EventBus.getDefault().unregister(this);
        // The lock screen is reset only when it is actually showing an app.
        if (coveredApp != null) {
            UnlockView.instance.reset();
        }
        instance = null;
        super.onDestroy();
    }

    /**
     * For the screens bound to it: a changed profile (mode) ends the pass of the app let through, so
     * the new locked apps are covered from the next app in front on.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new IWorker.Stub() {
            @Override
            public void execute() {
                passedApp = null;
            }

            @Override
            public void notifyProfileChanged() {
                passedApp = null;
            }

            @Override
            public void onClientConnected() {
            }

            @Override
            public void refreshWidget() {
            }
        };
    }

    /** The last app that came to the front since the previous query, or null. */
    String queryFrontApp() {
        UsageStatsManager manager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // The loop treats a null result as a window with no events.
        UsageEvents events = manager.queryEvents(lastQuery, now);
        lastQuery = now;
        String front = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            // Only the last MOVE_TO_FOREGROUND in the window counts. If A and then B came to the
            // front within it, B is returned.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                front = event.getPackageName();
            }
        }
        return front;
    }

    /**
     * This app itself is left alone (it has its own lock). The app let through stays through; any other
     * app ends that pass, and is covered when the current mode locks it or the older AppLock screen hid it.
     */
    public void onAppInFront(String packageName) {
        // These cases return before anything changes, so they neither end the pass nor take down a
        // lock screen.
        if (packageName.equals(getPackageName()) || packageName.equals(passedApp) || Preference.isProtectPaused()) {
            return;
        }
        // Any other app ends the pass. Going from the passed app A to B and back to A covers A
        // again if it is locked.
        passedApp = null;
        if (ModeAPI.getInstance().isLocked(packageName) || AppsFragment.getHiddenApps().containsKey(packageName)) {
            coveredApp = packageName;
            UnlockView.instance.showApp(packageName);
        } else if (coveredApp != null) {
            coveredApp = null;
            UnlockView.instance.reset();
        }
    }

    /**
     * A right entry on the lock screen lets the covered app through; with auto capture ticked it takes
     * a photo, stored as a record of that app.
     */
    @Subscriber
    public void onUnlock(UnlockEvent event) {
        // A wrong entry, or an event arriving when nothing is covered, changes nothing.
        if (event.success && coveredApp != null) {
            if (event.autoCapture) {
                // The photo is taken while coveredApp still names the app, before the fields move
                // on.
                IntruderCamera.capture(getApplicationContext(), coveredApp);
            }
            // The covered app becomes the passed one, so onAppInFront returns early for it until
            // another app comes to the front.
            passedApp = coveredApp;
            coveredApp = null;
            UnlockView.instance.reset();
        }
    }

    /** The result PatternActivity (action 1) reports to its caller. */
    @Subscriber(tag = "_unlock")
    public void onCallerUnlock(UnlockEvent event) {
        onUnlock(event);
    }

    /** The lock screen's menu opens one of this app's screens: the lock screen steps aside for it. */
    @Subscriber
    public void onHide(HideEvent event) {
        // Only the cover is dropped. The pass stays as it was.
        if (coveredApp != null) {
            coveredApp = null;
            UnlockView.instance.reset();
        }
    }

    /** Newly installed apps join the locked apps of the current mode. */
    @Subscriber(tag = "_g_m_e_")
    public void onModes(GetModesEvent event) {
        // Without a current mode the queue is kept for a later event. Otherwise each package is
        // put with true and the queue is emptied, so each package is added only once.
        if (event.currentMode != null) {
            for (String pkg : newApps) {
                event.currentMode.getLockedApps().put(pkg, true);
            }
            newApps.clear();
        }
    }
}
