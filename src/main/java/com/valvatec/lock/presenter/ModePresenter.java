/*
 * Loads, selects and deletes lock modes. It also adds or removes home-screen shortcuts that open
 * SwitchModeActivity for a mode. refreshModes asks ModeAPI to load the modes, and the bus
 * subscriber tagged _g_m_e_ caches them, with the current mode, before passing the list to the UI
 * controller.
 */
package com.valvatec.lock.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.valvatec.data.events.lock.GetModesEvent;
import com.valvatec.data.lock.ModeEntity;
import com.valvatec.domain.lock.ModeAPI;
import com.valvatec.lock.R;
import com.valvatec.lock.views.activities.SwitchModeActivity;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

/**
 * Profile设置的交互
 */
public class ModePresenter extends Presenter {

	ModeUIController uiController;
	/**
	 * Cached from the last mode event. selectMode re-renders from this cache, so a mode event must
	 * have arrived first.
	 */
	ArrayList modes;
	ModeEntity currentMode;

	public ModePresenter(ModeUIController uiController) {
		this.uiController = uiController;
	}

	@Override
	public void attach(Context context) {
		super.attach(context);
	}

	@Override
	public void detach() {
		uiController = null;
		super.detach();
	}

	public void refreshModes() {
		uiController.showLoading();
		ModeAPI api = ModeAPI.getInstance();
		api.loadModes();
	}

	@Subscriber(tag = "_g_m_e_")
	public void onReceiveModes(GetModesEvent event) {
		modes = event.modes;
		currentMode = event.currentMode;
		uiController.hideLoading();
		uiController.onModesLoaded(modes);
	}

	/**
	 * Each mode is deleted before one reload; with no arguments it still reloads.
	 */
	public void deleteModes(ModeEntity... deletes) {
		for (ModeEntity mode : deletes) {
			ModeAPI.getInstance().deleteMode(mode);
		}
		refreshModes();
	}

	public void selectMode(ModeEntity selecting) {
		ModeAPI api = ModeAPI.getInstance();
		api.selectMode(selecting);
		// Updates the cached current mode and re-renders without asking ModeAPI to reload.
		currentMode = selecting;
		uiController.onModesLoaded(modes);
	}

	public void addShortcut(ModeEntity mode) {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 不允许重复创建
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, mode.name);
		Parcelable icon = Intent.ShortcutIconResource.fromContext(context,
				R.drawable.shortcuticon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// The launch intent carries the mode name as profileName and action 2 for
		// SwitchModeActivity.
		Intent intent = new Intent(Intent.ACTION_SYNC);
		intent.setClass(context, SwitchModeActivity.class);
		intent.addCategory(Intent.CATEGORY_DEFAULT)
				.putExtra("profileName", mode.name).putExtra("action", 2);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		context.sendBroadcast(shortcut);
	}

	public void removeShortcut(ModeEntity mode) {
		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, mode.name);
		// Built with the same component, action, category and extras as in addShortcut, so the
		// removal describes the same shortcut.
		Intent intent = new Intent(context, SwitchModeActivity.class).setAction(Intent.ACTION_SYNC)
				.addCategory(Intent.CATEGORY_DEFAULT)
				.putExtra("profileName", mode.name).putExtra("action", 2);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		context.sendBroadcast(shortcut);
	}
}
