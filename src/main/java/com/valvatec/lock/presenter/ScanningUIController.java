/*
 * All calls except showScanning come through ScanningPresenter's main-thread handler; progress
 * rises in equal steps up to 1.
 */
package com.valvatec.lock.presenter;

import com.valvatec.data.scan.ScanResult;

/**
 * The scan screen as ScanningPresenter drives it. Categories: 1 apps, 2 photos, 3 videos.
 */
public interface ScanningUIController {

    void showScanning();

    void onScanProgress(float progress);

    void updateCategoryCount(int category, int count);

    void setThemeColor(int themeColor);

    void onScanFinished(ScanResult result);
}
