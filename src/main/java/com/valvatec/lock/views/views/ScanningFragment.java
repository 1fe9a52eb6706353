/*
 * Drives the main scan screen: tapping the idle view asks ScanningPresenter to scan, and the
 * presenter updates this fragment through ScanningUIController with the start, progress,
 * per-category counts, finished grade and theme color. A second after a finish the screen returns
 * to idle, firing an action intent and bringing back the bottom buttons that open the app lock,
 * photo, theme and intruder screens. onCreateView also stores the first launch time and may ask
 * the user to activate the device admin component. The presenter is created in onCreateView,
 * started in onStart and released in onDestroyView, and the host must be a ScanningActivity.
 */
package com.valvatec.lock.views.views;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterfork.Bind;
import butterfork.ButterFork;
import butterfork.OnClick;

import com.valvatec.common.TrackerApi;
import com.valvatec.data.Preference;
import com.valvatec.data.scan.ScanResult;
import com.valvatec.lock.R;
import com.valvatec.lock.di.ApplicationModule;
import com.valvatec.lock.misc.DAM;
import com.valvatec.lock.presenter.ScanningPresenter;
import com.valvatec.lock.presenter.ScanningUIController;
import com.valvatec.lock.views.activities.AppLockActivity;
import com.valvatec.lock.views.activities.IntruderActivity;
import com.valvatec.lock.views.activities.MediaActivity;
import com.valvatec.lock.views.activities.ScanningActivity;
import com.valvatec.lock.views.activities.ThemesActivity;

public class ScanningFragment extends Fragment implements ScanningUIController {

    @Bind("scanning_idle_view") ScanningIdleView idleView;
    @Bind("scanning_view") ScanningWaveView scanningView;
    @Bind("scan_ball_rotate") ImageView scanBallRotate;
    @Bind("scan_ball_fra") FrameLayout scanBallFrame;
    @Bind("scan_tip_title") TextView scanTipTitle;
    @Bind("bottom_buttons") View bottomButtons;

    @Bind("scanning_indicator") LinearLayout indicator;
    @Bind("scanning_apps") TextView scanningApps;
    @Bind("scanning_photos") TextView scanningPhotos;
    @Bind("scanning_videos") TextView scanningVideos;
    @Bind("scan_result_gradle") TextView resultGrade;
    /**
     * Found in the activity's layout rather than the fragment's, so the host must already hold it
     * when onCreateView runs. setThemeColor recolors it and resetToIdle restores its background.
     */
    View contentView;
    private ScanningPresenter presenter;
    private Animation scanRotateAnim;
    private Animation textAnim;
    SharedPreferences prefs = Preference.getPreferences();
    /**
     * Last category whose counter was animated, 0 before any. Counts 1, 1, 1 for apps animate and
     * retitle only on the first.
     */
    private int lastType = 0;

    @Override public void onStart() {
        super.onStart();
        // The presenter exists by now; onCreateView creates it.
        presenter.start(getActivity());
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the presenter created in onCreateView.
        presenter.release();
    }

    @Override public void onResume() {
        super.onResume();
        // Refreshes the elapsed-time text on every resume.
        updateTipTitle();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_scanning));
        }
    }

    private void updateTipTitle() {
        // -1 means no scan yet. Below 30 the text reads "now". Above that the value is treated as
        // seconds and rounded up to minutes, e.g. 61 gives 2. From 60 minutes on, the hour text
        // uses ceil(minutes / 60), e.g. 90 gives 2.
        int t = presenter.getElapsedSinceLastScan();
        if (t == -1) {
            scanTipTitle.setText(R.string.scanning_tip_title_not);
        } else if (t < 30) {
            scanTipTitle.setText(R.string.scanning_tip_title_now);
        } else {
            // Rounding up makes 30 seconds read as 1 minute instead of 0.
            int minutes = (int) Math.ceil(t / 60f);
            if (minutes < 60) {
                scanTipTitle.setText(getString(R.string.scanning_tip_title_min, minutes));
            } else {
                // Double division keeps the fraction for ceil; 3600 seconds give 60 minutes and so
                // 1 hour.
                int hours = (int) Math.ceil(minutes / 60d);
                scanTipTitle.setText(getString(R.string.scanning_tip_title_hour, hours));
            }
        }
    }

    /**
     * Picks the screen by view id and sends a tracker event for it. The photo button opens
     * MediaActivity with false; any other id does nothing.
     */
    @OnClick({"intruder_button", "photo_button", "app_lock_button","theme_button"}) public void onBottomAction(View view) {
        switch (view.getId()) {
            case R.id.app_lock_button:
                startActivity(new Intent(getActivity(), AppLockActivity.class));
                TrackerApi.getInstance().sendEvent("主功能", "锁应用", "", 1);
                break;
            case R.id.photo_button:
                MediaActivity.start(getActivity(), false);
                TrackerApi.getInstance().sendEvent("主功能", "锁图片", "", 1);
                break;
            case R.id.theme_button:
                startActivity(new Intent(getActivity(), ThemesActivity.class));
                TrackerApi.getInstance().sendEvent("主功能", "主题", "", 1);
                break;
            case R.id.intruder_button:
                startActivity(new Intent(getActivity(), IntruderActivity.class));
                TrackerApi.getInstance().sendEvent("主功能", "入侵者", "", 1);
                break;
            default:
                break;
        }
    }

    @Override public void onDestroy() {
        // Runs after onDestroyView, which has already released the presenter. The delayed reset in
        // onScanFinished checks isAdded before touching the views.
        ButterFork.unbind(this);
        super.onDestroy();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_scanning, container, false);
        // Must run before anything below reads the bound fields, such as idleView.
        ButterFork.bind(this, rootView);
        scanRotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_scanning);
        // A linear interpolator keeps the rotation at constant speed, with no easing where each
        // cycle restarts.
        scanRotateAnim.setInterpolator(new LinearInterpolator());

        textAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_text_twinkling);
        presenter = new ScanningPresenter(this);

        idleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });

        contentView = getActivity().findViewById(R.id.ad_state_layout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_scanning));
        }

        // On first launch only, the current time in seconds is stored under fir_time_en and the
        // flag cleared; that value is the start point for the silence check below.
        if (Preference.isFirstLaunch()) {
            Preference.getPreferences().edit().putInt("fir_time_en", (int) (System.currentTimeMillis() / 1000)).apply();
            Preference.clearFirstLaunch();
        }

        // open_da defaults to true. When it is false the prompt is skipped once and the flag is
        // set back to true for the next creation.
        if (Preference.getPreferences().getBoolean("open_da", true)) {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName componentName = new ComponentName(getActivity(), DAM.class);
            if (!devicePolicyManager.isAdminActive(componentName)) {
                SharedPreferences prefs = Preference.getPreferences();
                int silenceTime = prefs.getInt("silenceTime", 0);
                int last = prefs.getInt("fir_time_en", 0);
                int now = (int) (System.currentTimeMillis() / 1000);

                // A silenceTime of 0 prompts every time. Otherwise the prompt waits until that
                // many seconds have passed since the stored first launch; with 86400 and 3600
                // elapsed there is no prompt. A missing fir_time_en reads as 0, so the elapsed
                // time is the full epoch time.
                if ((now - last) > silenceTime || silenceTime == 0) {
                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    //指定我们需要激活的设备管理器
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(getContext(), DAM.class));
                    //劝说用户开启管理器
                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.da));
                    //直接开启管理器
                    startActivityForResult(intent, 1020);
                }
            }

        } else {
            Preference.getPreferences().edit().putBoolean("open_da", true).apply();
        }
        return rootView;
    }

    public void startScan() {
        presenter.startScanning();
    }

    @Override public void showScanning() {
        ((ScanningActivity) getActivity()).onScanStarted();
        idleView.setVisibility(View.GONE);
        scanBallFrame.setVisibility(View.VISIBLE);
        scanBallRotate.setVisibility(View.VISIBLE);
        scanningView.setVisibility(View.VISIBLE);
        scanningView.startWave();
        scanBallRotate.startAnimation(scanRotateAnim);
        scanTipTitle.setText(R.string.scanning_title);
        bottomButtons.setVisibility(View.GONE);
        indicator.setVisibility(View.VISIBLE);
        scanningApps.setText("0");
        scanningPhotos.setText("0");
        scanningVideos.setText("0");
    }

    @Override public void onScanProgress(float progress) {
        scanningView.setProgress(progress);
    }

    /**
     * Categories 1 to 3 update their counter; other values are ignored. A change of category also
     * animates that counter and retitles the tip.
     */
    @Override public void updateCategoryCount(int category, int count) {
        switch (category) {
            case 1: // apps
                scanningApps.setText(String.valueOf(count));
                if (category != lastType) {
                    scanningApps.startAnimation(textAnim);
                    scanTipTitle.setText(R.string.scanning_title_app);
                    lastType = category;
                }
                break;
            case 2: // photos
                scanningPhotos.setText(String.valueOf(count));
                if (category != lastType) {
                    scanningPhotos.startAnimation(textAnim);
                    scanTipTitle.setText(R.string.scanning_title_images);
                    lastType = category;
                }
                break;
            case 3: // videos
                scanningVideos.setText(String.valueOf(count));
                if (category != lastType) {
                    scanningVideos.startAnimation(textAnim);
                    scanTipTitle.setText(R.string.scanning_title_videos);
                    lastType = category;
                }
                break;
        }
    }

    @Override public void onScanFinished(final ScanResult result) {
        scanTipTitle.setText(R.string.scanning_title_done);
        scanningView.setVisibility(View.GONE);
        scanBallRotate.setVisibility(View.GONE);
        scanBallFrame.setVisibility(View.GONE);
        resultGrade.setVisibility(View.VISIBLE);

        // ScanningActivity maps the grade to a string resource.
        String threat = getString(ScanningActivity.getGradeText(result.grade));

        resultGrade.setText(threat);
        resultGrade.startAnimation(textAnim);

        // resetToIdle runs 1000 ms later on the shared application handler, unless the fragment
        // has left its activity by then.
        final Handler handler = ApplicationModule.getInstance().getHandler();
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                if (isAdded()) {
                    resetToIdle();
                }
            }
        }, 1000);
    }

    /**
     * Fires the action intent first, then tells the host the scan is reset and puts back the idle
     * view, the bottom buttons, the default background and the normal status bar color.
     */
    protected void resetToIdle() {
        Log.e("startActivity","-------------");
        Intent intent = new Intent("com.scan.rocket.progress");
        getActivity().startActivity(intent);
        ((ScanningActivity) getActivity()).onScanReset();
        idleView.setVisibility(View.VISIBLE);
        idleView.startIdle();
        scanBallRotate.setVisibility(View.GONE);
        scanningView.setVisibility(View.GONE);
        scanningView.stopWave();
        scanBallFrame.setVisibility(View.GONE);
        bottomButtons.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.GONE);
        resultGrade.setVisibility(View.GONE);
        contentView.setBackgroundResource(R.drawable.bg_fake_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_normal));
        }
        // Refreshes the tip to the time since the last scan now that the idle view is back.
        updateTipTitle();
    }

    /**
     * The window and background get the color mapped by ScanningActivity, while the wave view gets
     * the raw themeColor value.
     */
    @Override public void setThemeColor(int themeColor) {
        int realColor = ScanningActivity.getThemeColor(themeColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.setStatusBarColor(realColor);
        }
        contentView.setBackgroundColor(realColor);
        scanningView.setColor(themeColor);
    }
}
