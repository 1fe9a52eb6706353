/*
 * Main scanning screen. On creation it shows a stored update notice once, starts a fetch of server
 * data, opens the intruder screen when a new intruder is recorded and returns a ScanningFragment.
 * Its options menu is inflated after the language check and kept in a field so onScanStarted and
 * onScanReset can hide or restore the language group. The menu can carry a daily-image item, and
 * both its action view and its menu entry open the daily-image dialog. The static helpers map a
 * 0..100 score to a grade text and to a colour blended across three fixed colours, and map a grade
 * level 0..3 to the same text and to a colour taken from a score inside that level.
 */
package com.valvatec.lock.views.activities;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.valvatec.common.TrackerApi;
import com.valvatec.common.Utils;
import com.valvatec.data.Configure;
import com.valvatec.data.Preference;
import com.valvatec.lock.R;
import com.valvatec.lock.meta.ServerData;
import com.valvatec.lock.misc.DAM;
import com.valvatec.lock.views.views.MessageBox;
import com.valvatec.lock.views.views.MessageBox.Data;
import com.valvatec.lock.views.views.ScanningFragment;

import java.io.File;
import java.util.Locale;

public class ScanningActivity extends RootActivity {

	private Menu menu;

	@Override
	protected int getLayoutId() {
		return 2130903128;
	}

	@Override
	protected int getTitleRes() {
		return 2131361840;
	}

	@Override
	protected Fragment createFragment() {
		// The update notice is shown only after the first launch; on a first launch it stays
		// stored and is not cleared, so a later launch shows it.
		if (!Preference.isFirstLaunch()) {
			if (Preference.hasUpdateNotice()) {
				showUpdateDialog(Preference.getUpdateNotice());
				// Cleared right after the dialog is requested, so each stored notice is shown
				// once.
				Preference.clearUpdateNotice();
			}
		}
		// The server's config (update notice, daily page, plugin list) for the launches to come.
		ServerData.fetch(getApplicationContext());

		// The flag is not cleared here, so each creation of this screen opens the intruder screen
		// again while it stays set.
		if (Preference.hasNewIntruder()) {
			Intent intent = new Intent(this, IntruderActivity.class);
			startActivity(intent);
		}

		if (Preference.shouldTrackLaunch()) {
			TrackerApi.getInstance().sendEvent("杂项", "启动主包次数", "", 1L);
		}
		return new ScanningFragment();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Must come before inflate so the menu's strings are read in the chosen language.
		this.setAppLanguage(menu, true);

		getMenuInflater().inflate(2131689485, menu);
		// Kept for onScanStarted and onScanReset, which change the language group's visibility
		// through it.
		this.menu = menu;
		this.setupDailyImageItem(menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The permission entry in the navigation drawer is shown only while the DAM component is
		// an active device administrator; rechecked on each resume so the entry follows any change
		// made while this screen was away.
		NavigationView navView = (NavigationView) findViewById(R.id.navigation);
		DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		Boolean isActive = mDPM.isAdminActive(new ComponentName(this, DAM.class));
		if (!isActive) {
			navView.getMenu().findItem(R.id.nav_set_promission).setVisible(false);
		} else {
			navView.getMenu().findItem(R.id.nav_set_promission).setVisible(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The outcome depends only on the current admin state; requestCode, resultCode and data
		// are not read, so any returning activity triggers one of the two branches.
		DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		Boolean isActive = mDPM.isAdminActive(new ComponentName(this, DAM.class));
		if (isActive) {
			Data msgData = new Data();
			msgData.messageResId = 2131361823;
			msgData.titleResId = 2131361871;
			MessageBox.showMessage(this, msgData);
			TrackerApi.getInstance().sendEvent("杂项", "设备管理器激活点击");

		} else {
			TrackerApi.getInstance().sendEvent("杂项", "设备管理器取消点击");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void setupDailyImageItem(Menu menu) {
		final MenuItem item = menu.findItem(R.id.daily_image);
		// Enabled with a cached image: the item is shown with a custom action view. Disabled: the
		// item is hidden. Enabled but the file is absent: visibility stays as the menu resource
		// sets it.
		if (Preference.isDailyImageEnabled()) {
			File dailyImage = new File(Configure.cachePath + "DAILY_IMAGE_CACHE_KEY");
			if (dailyImage.exists()) {
				// Decoded from the cached icon file; when that file is missing or unreadable
				// getBitmap() is null and a bundled drawable is used instead.
				BitmapDrawable image = new BitmapDrawable(getResources(), Configure.cachePath + "DAILY_ICON_CACHE_KEY");
				item.setVisible(true);
				MenuItemCompat.setActionView(item, 2130903170);
				if (image.getBitmap() != null) {
					item.getActionView().findViewById(R.id.menuicon).setBackgroundDrawable(image);
				} else {
					item.getActionView().findViewById(R.id.menuicon).setBackgroundResource(2130837610);
				}
				// tvTip is the unread badge; a tap hides it, and showExitAd marks the image read
				// so it stays hidden on the next setup.
				if (Preference.isDailyImageUnread()) {
					item.getActionView().findViewById(R.id.tvTip).setVisibility(View.VISIBLE);
				} else {
					item.getActionView().findViewById(R.id.tvTip).setVisibility(View.GONE);
				}
				// A custom action view takes the item's clicks, so the dialog is opened here as
				// well as from onOptionsItemSelected.
				item.getActionView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showExitAd();
						item.getActionView().findViewById(R.id.tvTip).setVisibility(View.GONE);
					}
				});
			}

		} else {
			item.setVisible(false);
		}
	}

	/**
	 * menu is null until onCreateOptionsMenu has run, so neither scan-state method may be called
	 * before that. While a scan runs the home button and the menu's group are hidden.
	 */
	public void onScanStarted() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		menu.setGroupVisible(R.id.group_language, false);
	}

	public void onScanReset() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		menu.setGroupVisible(R.id.group_language, true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; unknown ids are left to the superclass.
		switch (item.getItemId()) {
			case R.id.setting:
				Intent intent = new Intent(this, SettingActivity.class);
				startActivity(intent);
				break;
			case R.id.intruder:
				Utils.openIntruderSettings(this);
				break;
			case R.id.pin_change:
				Utils.openChangePage(this, getString(2131362164));
				break;
			case R.id.ques_change:
				Utils.openChangePage(this, getString(2131362107));
				break;
			case R.id.daily_image:
				showExitAd();
				// Mirrors the action-view click: opens the dialog and hides the unread badge.
				item.getActionView().findViewById(R.id.tvTip).setVisibility(View.GONE);
				break;
			case R.id.ly_theme:
				startActivity(new Intent(this, ThemesActivity.class));
				TrackerApi.getInstance().sendEvent("扫描界面", "主题图标点击", "", 1L);
				break;
			case R.id.ly_feedback:
				Utils.sendFeedback(this, getString(2131362140));
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}


	/**
	 * Builds a dialog around a custom view that shows the cached daily image. Its positive button
	 * opens DailyWebViewActivity and closes the dialog, while tapping the image only sends an
	 * event. The image is marked read once the dialog is requested, whichever button is pressed.
	 */
	private void showExitAd() {
		LayoutInflater inflater = this.getLayoutInflater();
		View v = inflater.inflate(2130903137, null, false);
		ImageView iv = (ImageView) v.findViewById(R.id.imageItem);
		iv.setImageURI(Uri.fromFile(new File(Configure.cachePath + "DAILY_IMAGE_CACHE_KEY")));

		Data data = new Data();
		data.type = 2;
		data.layoutResId = 2131493047;
		data.positiveButtonTextResId = 2131362122;
		data.negativeButtonTextResId = 2131361946;
		data.customView = v;
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// The label depends on the preference at click time, not at the time the dialog
				// was built.
				String label = Preference.isDailyImageEnabled() ? "新闻" : "美女";
				TrackerApi.getInstance().sendEvent("退出广告温馨提示", label, "", 1L);
				Intent intent = new Intent(ScanningActivity.this, DailyWebViewActivity.class);
				startActivity(intent);
				dialogInterface.cancel();
			}
		};

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String label = Preference.isDailyImageEnabled() ? "新闻" : "美女";
				TrackerApi.getInstance().sendEvent("退出广告温馨提示", label + "内容点击", "", 1L);
			}
		});

		data.positiveListener = listener;
		MessageBox.showDialog(this, data);
		// Marked read as soon as the dialog is requested, so the badge stays off on the next menu
		// setup even if the dialog is dismissed.
		Preference.setDailyImageUnread(false);
	}

	// Blends color2 -> color3 for positions 0..50 and color3 -> color1 for positions 50..100.
	public static int blendColors(int position, int color1, int color2,
	                              int color3) {
		// Example: position 25 gives ratio 0.25 in the first half, doubled to 0.5, so each channel
		// lies halfway between color2 and color3; position 75 gives 0.25 after the shift, doubled
		// to 0.5, halfway between color3 and color1.
		float ratio = (float) position / 100;
		// The 0.5001 bound keeps position 50 in the first half, where the ratio doubles to 1 and
		// the result is exactly color3.
		if (!(ratio < 0.5001F)) {
			ratio = ratio - 0.5F;
			color2 = color3;
			color3 = color1;
		}
		ratio = ratio * 2;
		int r = mixChannel(
				Color.red(color3), Color.red(color2), ratio);
		int g = mixChannel(
				Color.green(color3), Color.green(color2), ratio);
		int b = mixChannel(
				Color.blue(color3), Color.blue(color2), ratio);
		// The alpha of the input colours is ignored; the result is always opaque.
		return Color.argb(0xFF, r, g, b);

	}

	/**
	 * Linear mix where ratio 0 gives src and 1 gives dst; the cast truncates, e.g. src 200, dst
	 * 101 and ratio 0.5 give 150.5, which becomes 150.
	 */
	private final static int mixChannel(int dst, int src, float ratio) {
		return (int) (src * (1 - ratio) + dst * ratio);
	}

	/**
	 * Score 0 gives low, 50 gives mid and 100 gives high, with scores in between blending the
	 * neighbouring pair; e.g. 95 is about 10 percent mid and 90 percent high.
	 */
	public static int getScoreColor(int score) {
		final int high = -15487207;
		final int low = -1754827;
		final int mid = 267167003;
		return blendColors(score, high, low, mid);
	}

	/**
	 * Grade texts from best to worst, indexed by getGradeText's bands and by type in getTypeTitle.
	 */
	final static int[] gradeTexts = {
			2131362024
			, 2131362023
			, 2131362022
			, 2131362021
	};

	/**
	 * Bands: 90 and above gives index 0, 60..89 index 1, 30..59 index 2, and below 30 (negatives
	 * included) index 3; e.g. 60 gives index 1.
	 */
	public static int getGradeText(int score) {
		return score >= 90 ? gradeTexts[0] : score >= 60 ? gradeTexts[1] : score >= 30 ? gradeTexts[2] : gradeTexts[3];
	}

	/**
	 * The darker shade of a scan colour that the window and the screen's background take: each
	 * channel at 80 percent, opaque.
	 */
	public static int getThemeColor(int color) {
		// Integer division truncates, e.g. a channel of 255 becomes 204 and a channel of 1 becomes
		// 0.
		return Color.argb(0xFF, Color.red(color) * 4 / 5, Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5);
	}

	/**
	 * A result's type is the level of its grade (0 best .. 3 worst, as in getGradeText); its title
	 * is that grade's text.
	 */
	public static int getTypeTitle(int type) {
		// type must be 0..3; any other value throws ArrayIndexOutOfBoundsException.
		return gradeTexts[type];
	}

	/**
	 * One score inside each grade band of getGradeText (95 in 90+, 75 in 60..89, 45 in 30..59, 15
	 * below 30), so a type's colour matches its title's grade.
	 */
	final static int[] typeScores = {95, 75, 45, 15};

	/**
	 * The score colour of a grade inside the type's level.
	 */
	public static int getTypeColor(int type) {
		return getScoreColor(typeScores[type]);
	}

	/**
	 * Before the menu is inflated, brings this screen to the language stored by the drawer's
	 * spinner (English or the system's), e.g. on the first screen after a restart. With
	 * onlyIfChanged nothing happens while the screen already shows it, so the recreated screen
	 * does not recreate again.
	 */
	public void setAppLanguage(Menu menu, boolean onlyIfChanged) {
		boolean english = Preference.isEnglishLanguage();
		Locale wanted = english ? Locale.ENGLISH : Locale.getDefault();
		// The comparison uses Locale.equals against the configuration's locale, so a difference in
		// country or variant alone also counts as a change.
		if (!onlyIfChanged || !wanted.equals(getResources().getConfiguration().locale)) {
			setAppLanguage(this, english);
		}
	}
}
