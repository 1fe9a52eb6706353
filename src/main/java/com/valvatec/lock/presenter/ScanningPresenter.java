/*
 * start must come first; it keeps the context that startScanning needs. startScanning searches on
 * a new thread and posts the findings to a main-looper handler. countUp then schedules 45 timed
 * count steps and one final save step on that handler. The scanning flag and the handler's queue
 * are the shared state. stopScanning, also reached through release, clears the flag and empties
 * the queue, so results still in flight are dropped.
 */
package com.valvatec.lock.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valvatec.data.Preference;
import com.valvatec.data.lock.AppEntity;
import com.valvatec.data.media.File;
import com.valvatec.data.scan.ScanResult;
import com.valvatec.domain.scan.ScanAPI;
import com.valvatec.lock.views.activities.ScanningActivity;

import java.util.ArrayList;

/**
 * Runs a scan for the scan screen: ScanAPI looks at the device off the main thread, then the findings are counted
 * up on the screen category by category (apps, photos, videos) while the colour follows the falling grade. The
 * finished result is kept where the result screen reads it, with the time of the scan.
 */
public class ScanningPresenter {

    /**
     * Holds the wall-clock millis of the last finished scan; when it is absent, no scan has
     * finished.
     */
    static final String LAST_SCAN_KEY = "_scan_last_t_";
    static final String RESULT_KEY = "_cplva_sra_r_";
    /**
     * Each category is counted up in this many steps, STEP_MILLIS apart.
     */
    static final int STEPS = 15;
    /**
     * With 15 steps of 40 ms, each category counts up over 600 ms, and all three take 1800 ms.
     */
    static final long STEP_MILLIS = 40;

    private final ScanningUIController ui;
    /**
     * Bound to the main looper, so every count step and every UI call after the search runs on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    /**
     * Guards against a second start, and lets a stop drop results that are still coming back from
     * the worker thread.
     */
    private volatile boolean scanning;

    public ScanningPresenter(ScanningUIController ui) {
        this.ui = ui;
    }

    public void start(Context context) {
        // Keeps only the application context, which outlives the screen that passes in its own.
        this.context = context.getApplicationContext();
    }

    public void release() {
        stopScanning();
    }

    /**
     * Seconds since the last finished scan, -1 when there was none.
     */
    public int getElapsedSinceLastScan() {
        long last = Preference.getPreferences().getLong(LAST_SCAN_KEY, -1);
        if (last < 0) {
            return -1;
        }
        // For example, a scan 90500 ms ago gives 90; the integer division drops partial seconds.
        return (int) ((System.currentTimeMillis() - last) / 1000);
    }

    public void startScanning() {
        // Ignored before start, or while a scan is already running.
        if (scanning || context == null) {
            return;
        }
        scanning = true;
        ui.showScanning();
        final Context appContext = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<AppEntity> apps = ScanAPI.getInstance().findUnlockedApps(appContext);
                final ArrayList<File> photos = new ArrayList<File>();
                final ArrayList<File> videos = new ArrayList<File>();
                ScanAPI.getInstance().findOpenMedia(photos, videos);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A stop during the off-thread search leaves scanning false, so the
                        // findings are discarded here.
                        if (scanning) {
                            countUp(apps, photos, videos);
                        }
                    }
                });
            }
        }).start();
    }

    public void stopScanning() {
        scanning = false;
        // Removing every pending callback cancels the count steps and the final save, so a stopped
        // scan stores nothing.
        handler.removeCallbacksAndMessages(null);
    }

    private void countUp(ArrayList<AppEntity> apps, ArrayList<File> photos, ArrayList<File> videos) {
        final ScanResult result = new ScanResult();
        final int[] totals = {apps.size(), photos.size(), videos.size()};
        for (int i = 1; i <= 3 * STEPS; i++) {
            // Steps 1 to 15 belong to category 1, steps 16 to 30 to category 2, and steps 31 to 45
            // to category 3.
            final int category = (i - 1) / STEPS + 1;
            // A linear share of the category total. With 7 apps, step 3 gives 7*3/15 = 1 and step
            // 15 gives the full 7, so each category ends on its exact total.
            final int count = totals[category - 1] * ((i - 1) % STEPS + 1) / STEPS;
            // Overall progress is i/45, which reaches 1 at the last step.
            final float progress = (float) i / (3 * STEPS);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only the field of the current category changes; earlier categories keep
                    // their final counts.
                    if (category == 1) result.appCount = count;
                    else if (category == 2) result.privacyCount = count;
                    else result.virusCount = count;
                    // Runs after each count is set, so grade is current before it picks the
                    // colour.
                    result.updateGrade();
                    ui.updateCategoryCount(category, count);
                    ui.onScanProgress(progress);
                    ui.setThemeColor(ScanningActivity.getScoreColor(result.grade));
                }
            }, i * STEP_MILLIS);
        }
        result.apps = apps;
        result.privacyFiles = photos;
        result.virusFiles = videos;
        // Posted at 46 steps, 40 ms after the last count, so the result is saved only once the
        // count-up has been shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanning = false;
                result.updateGrade();
                Preference.putObject(RESULT_KEY, result);
                // Stamped at the finish rather than the start, so a stopped scan leaves the
                // previous time in place.
                Preference.getPreferences().edit().putLong(LAST_SCAN_KEY, System.currentTimeMillis()).apply();
                ui.onScanFinished(result);
            }
        }, (3 * STEPS + 1) * STEP_MILLIS);
    }
}
