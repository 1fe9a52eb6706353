/*
 * Drives an app-locking screen for one lock mode through an event bus. reloadModes asks ModeAPI
 * for the modes. The subscriber tagged _g_m_e_ stores the current mode and calls loadApps. The
 * main-thread subscriber tagged get_app_done then hides the spinner and hands the app lists to the
 * UI controller. Toggles edit the mode's locked-app map in place and schedule one delayed list
 * refresh, and saveMode persists the mode through ModeAPI. attach initialises the lock module and
 * icon loader, and detach releases them.
 */
package com.valvatec.lock.presenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.valvatec.common.Utils;
import com.valvatec.common.datatype.SharedHashMap;
import com.valvatec.data.events.lock.GetAppsEvent;
import com.valvatec.data.events.lock.GetModesEvent;
import com.valvatec.data.lock.AppEntity;
import com.valvatec.data.lock.ModeEntity;
import com.valvatec.domain.lock.AppAPI;
import com.valvatec.domain.lock.ModeAPI;
import com.valvatec.lock.R;
import com.valvatec.lock.di.AppLockModule;
import com.valvatec.lock.di.ApplicationModule;
import com.valvatec.lock.views.views.AnimationImageView;
import com.valvatec.lock.views.views.MessageBox;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * AppLock mode的加载,设置
 */
public class AppLockPresenter extends Presenter {

	LoadImagePresenter imagePresenter;
	AppLockUIController uiController;
	/**
	 * Mode whose locked apps are edited. It is set by loadApps and onReceiveModes and read by
	 * resetMode and toggleCurrentApp, so one of those two must run first.
	 */
	ModeEntity mode;
	ArrayList apps;
	AppLockModule lockModule;

	public AppLockPresenter(AppLockUIController uiController) {
		this.uiController = uiController;
		imagePresenter = LoadImagePresenter.getInstance();
	}

	@Override
	public void attach(Context context) {
		// Only the application context is passed on, so the lock module and icon loader do not
		// hold the calling activity.
		context = context.getApplicationContext();
		super.attach(context);
		lockModule = AppLockModule.getInstance();
		lockModule.init(context);
		imagePresenter.attach(context);
	}

	@Override
	public void detach() {
		imagePresenter.detach();
		if (lockModule != null) {
			lockModule.release();
			lockModule = null;
		}
		super.detach();
	}

	/**
	 * Results arrive later through onReceiveModes, which starts loading the apps of the current
	 * mode.
	 */
	public void reloadModes() {
		ModeAPI api = ModeAPI.getInstance();
		api.loadModes();
		uiController.showLoading();
	}

	public void loadImage(AnimationImageView imageView, String packageName, boolean animate) {
		imagePresenter.loadAppIcon(imageView, packageName, animate);
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "get_app_done")
	public void onReceiveApps(GetAppsEvent event) {
		uiController.hideLoading();
		uiController.onAppsLoaded(event.apps);
	}

	/**
	 * Remembers the mode so later toggles and resets apply to it; the spinner stays until
	 * onReceiveApps hides it.
	 */
	public void loadApps(ModeEntity mode) {
		this.mode = mode;
		uiController.showLoading();
		AppAPI api = AppAPI.getInstance();
		api.loadApps(mode);
	}

	@Subscriber(tag = "_g_m_e_")
	public void onReceiveModes(GetModesEvent event) {
		mode = event.currentMode;
		apps = event.modes;
		loadApps(mode);
	}

	public void toggleApp(ModeEntity mode, AppEntity app) {
		// A package counts as locked when its name is a key; the stored value is always true and
		// is not read here.
		SharedHashMap appToModes = mode.getLockedApps();
		if (appToModes.containsKey(app.packageName)) {
			appToModes.remove(app.packageName);
			// app.locked is kept in step with the map so the list can show the new state without a
			// reload.
			app.locked = false;
		} else {
			appToModes.put(app.packageName, true);
			app.locked = true;
		}
	}

	/**
	 * API 21及以上提示开启使用情况访问权限, 以下版本提示另一权限设置
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void checkUsagePermission(final Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (Utils.needUsagePermission(context)) {
				final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
				// The dialog is shown only when some activity can handle the usage-access settings
				// intent; otherwise nothing is shown.
				if (context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES).size() > 0) {
					MessageBox.Data dialog = new MessageBox.Data();
					dialog.messageResId = R.string.MissUsagePermission;
					dialog.titleResId = R.string.MissUsagePermissionTitle;
					dialog.type = 2;
					dialog.positiveButtonText = R.string.MissAccessibilityButtonOK;
					dialog.styleResId = 2131493047;
					dialog.positiveListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							context.startActivity(intent);
						}
					};
					MessageBox.show(context, dialog);
				}
			}
		} else if (!Utils.hasAccessibilityPermission(context)) {
			MessageBox.Data dialog = new MessageBox.Data();
			dialog.messageResId = R.string.MissUsagePermission;
			dialog.titleResId = R.string.use_accessibility_setting;
			dialog.type = 2;
			dialog.positiveButtonText = R.string.MissUseSettingOpenCamera;
			dialog.styleResId = 2131493047;
			dialog.positiveListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					// A failure to open accessibility settings is swallowed.
					try {
						context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
					} catch (Exception e) {
					}

				}
			};
			MessageBox.show(context, dialog);
		}
	}

	/**
	 * Empties the mode's locked-app map in place, then reloads its apps for the UI.
	 */
	public void clearApps(ModeEntity mode) {
		mode.getLockedApps().clear();
		loadApps(mode);
	}

	/**
	 * Acts on the stored mode, then queues the same debounced refresh as a toggle.
	 */
	public void resetMode() {
		clearApps(mode);
		scheduleRefresh();
	}

	public void toggleCurrentApp(AppEntity app) {
		toggleApp(mode, app);
		scheduleRefresh();
	}

	/**
	 * 避免频繁和重复刷新列表
	 */
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			uiController.refreshList();
		}
	};

	/**
	 * Removing the pending task before posting keeps at most one refresh queued. Toggles at 0, 300
	 * and 800 ms give a single refreshList at 1800 ms.
	 */
	private void scheduleRefresh() {
		Handler handler = ApplicationModule.getInstance().getHandler();
		handler.removeCallbacks(refreshTask);
		handler.postDelayed(refreshTask, 1000);
	}

	/**
	 * Edits made by toggleApp or clearApps live only in the mode object until this is called.
	 */
	public void saveMode(ModeEntity mode) {
		ModeAPI api = ModeAPI.getInstance();
		api.saveMode(mode);
	}

	public boolean hasMode(String modeName) {
		ModeAPI api = ModeAPI.getInstance();
		return api.hasMode(modeName);
	}
}
