/*
 * Full-screen lock screen for the app itself. When a lock is set, it shows PasswordFragment or
 * PatternFragment according to the stored lock type. Otherwise it closes and may open
 * FirstOpenActivity. The action value, taken from the intent or the saved state, decides what an
 * UnlockEvent with success does. Action 0 goes on to ScanningActivity, 1 reposts the event on the
 * "_unlock" tag, 2 adds a mode with the given profile name, and 4 first applies a theme package
 * and rebuilds the fragments. finish unregisters the activity from the default EventBus.
 */
package com.valvatec.lock.views.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;
import android.widget.Toast;

import com.valvatec.common.datatype.SBoolean;
import com.valvatec.common.datatype.SInt;
import com.valvatec.data.Preference;
import com.valvatec.data.events.lock.UnlockEvent;
import com.valvatec.data.lock.ModeEntity;
import com.valvatec.domain.ThemeAPI;
import com.valvatec.domain.lock.ModeAPI;
import com.valvatec.domain.theme.ThemeChangedEvent;
import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.misc.IntruderCamera;
import com.valvatec.lock.presenter.FakePresenter;
import com.valvatec.lock.views.views.PasswordFragment;
import com.valvatec.lock.views.views.PatternFragment;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PatternActivity extends BaseActivity {
	/** 1 unlock, 2 create profile, 4 apply theme */
	protected int action = 0;
	/**
	 * Stored flag that defaults to true. It is read only when no lock is set, to decide whether to
	 * open FirstOpenActivity.
	 */
	SBoolean firstOpenFlag = new SBoolean("first_open_", true);

	private PatternFragment patternFragment;
	private PasswordFragment passwordFragment;

	String packageName;
	/**
	 * Set by openScanning. onStop reads it to finish this activity once it is hidden.
	 */
	boolean launchedScanning = false;
	/**
	 * Stored version code that defaults to 0, so the first checkVersion always sees a newer
	 * installed version.
	 */
	final SInt lastVersionCode = new SInt("_l_v_", 0);

	/**
	 * Set only for action 1. It makes back go to the home screen and report a failed unlock.
	 */
	public boolean exitToHome = false;


	String profileName = null;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hide status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


		int color = getResources().getColor(2131034321);
		getWindow().setBackgroundDrawable(new ColorDrawable(color));

		if (Preference.isLockSet()) {
			setContentView(2130903161);

			// Case 4 has no break. After applyTheme resets action to 0, it also records this
			// package as the current app, just as cases 0 and 2 do.
			switch (action) {
				case 4:
					applyTheme();
				case 0:
				case 2:
					Preference.putString("_global_current_app_", getPackageName());
					break;
				case 1:
					exitToHome = true;
					break;
				default:
					break;
			}

			initTheme();

		} else {
			// finish only marks the activity to close, so the FirstOpenActivity start below still
			// runs.
			finish();
			if (firstOpenFlag.get()) {
				Intent intent = new Intent(PatternActivity.this, FirstOpenActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}

		}

	}

	@Override protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		// Unregistering here covers every way this screen closes, including the finish calls in
		// onCreate and the unlock handlers.
		EventBus.getDefault().unregister(this);
		super.finish();
	}

	private void applyTheme() {
		// Uses packageName, which holds the theme package when handleIntent saw a theme extra.
		// Resetting action afterwards keeps onStart from applying the same theme again after
		// onCreate has done so.
		ThemeAPI.applyTheme(getApplicationContext(), packageName);
		EventBus.getDefault().post(new ThemeChangedEvent());
		action = 0;
	}

	private void initTheme() {
		ThemeAPI.init(getApplicationContext());
		ThemeAPI.loadTheme();
		// A stored lock type of 1 selects the password fragment, and any other value selects the
		// pattern fragment.
		showUnlockFragment(Preference.getLockType() == 1);
	}

	public void showUnlockFragment(boolean showPassword) {
		// Reuses a cached fragment if one exists and swaps it into the same container.
		// commitAllowingStateLoss lets the swap go through even when the activity's state has
		// already been saved.
		if (showPassword) {
			if (passwordFragment == null) {
				passwordFragment = new PasswordFragment();
			}
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(2131296281, passwordFragment);
			fragmentTransaction.commitAllowingStateLoss();
		} else {
			if (patternFragment == null) {
				patternFragment = new PatternFragment();
			}
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(2131296281, patternFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}

	}

	@Subscriber public void unlockSuccess(UnlockEvent event) {
		// Failed unlocks are ignored here; only a success triggers the action-specific step. Auto capture
		// on the app's own unlock is recorded here; for action 1 the lock service records the covered app.
		if (event.success) {
			if (event.autoCapture && action != 1) {
				IntruderCamera.capture(getApplicationContext(), getPackageName());
			}
			switch (action) {
				case 0:
					checkVersion();
					break;
				case 1:
					onUnlocked(event);
					break;
				case 2:
					//创建 mode
					ModeEntity modeEntity = new ModeEntity(profileName);
					ModeAPI.getInstance().addMode(modeEntity);
					// Formats the profile name into the confirmation text, then closes the screen.
					Toast.makeText(PatternActivity.this, getString(2131362093, profileName), Toast.LENGTH_SHORT).show();
					finish();
					break;
				default:
					break;
			}

		}
	}

	public void onUnlocked(UnlockEvent event) {
		// Reposts the same event under the "_unlock" tag, so subscribers to that tag learn the
		// result before this screen closes.
		EventBus.getDefault().post(event, "_unlock");
		finish();
	}

	@Override
	public void onBackPressed() {
		// With action 1, back reports a failed unlock and goes home first. Every case then
		// finishes.
		if(exitToHome){
			goHome();
		}
		finish();
	}

	/**
	 * unlock failed
	 */
	protected void goHome() {
		// The UnlockEvent(false) tells "_unlock" subscribers that the unlock was abandoned before
		// the home screen is brought up.
		EventBus.getDefault().post(new UnlockEvent(false), "_unlock");

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_FROM_BACKGROUND);
		startActivity(intent);
	}

	public void checkVersion() {
		// Each path ends in openScanning, which finishes this activity. For example, with 0 stored
		// and version code 12 installed, 12 is stored, so the next unlock takes the else branch.
		try {
			int current = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			if (lastVersionCode.getValue() < current) {
				lastVersionCode.set(current);
				String email = Preference.getEmail();
				if (email == null || email.length() < 5) {
					openScanning();
					finish();
				} else {
					openScanning();
				}


			} else {
				openScanning();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A missing package record still leads on to scanning.
			openScanning();
		}
	}

	public void openScanning() {
		Intent intent = new Intent(this, ScanningActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_FROM_BACKGROUND);
		startActivity(intent);
		launchedScanning = true;
		// launchedScanning is set before finish, and onStop reads it.
		FakePresenter.refresh();
		finish();
	}


	@Override
	protected void onStart() {
		super.onStart();

		// Rebuilds the unlock fragment when a theme is pending or ThemeAPI reports a change. The
		// old fragments are removed first, so the new ones are created under the loaded theme.
		if (action == 4 || ThemeAPI.isChanged()) {
			removeFragments();
			if (action == 4) {
				applyTheme();
			}
			initTheme();
		}
	}

	@Override protected void onStop() {
		super.onStop();
		if (launchedScanning) {
			finish();
		}
	}

	public void removeFragments() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (passwordFragment != null) {
			ft.remove(passwordFragment);
		}
		if (patternFragment != null) {
			ft.remove(patternFragment);
		}
		ft.commit();
		// Clearing the cached fragments makes showUnlockFragment create new instances.
		passwordFragment = null;
		patternFragment = null;
		System.gc();
	}


	@Override protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves action and packageName under the keys that restoreState reads back.
		outState.putInt("action", action);
		outState.putString("pkg", packageName);
	}

	@Override protected void restoreState(Bundle savedInstanceState) {
		action = savedInstanceState.getInt("action");
		packageName = savedInstanceState.getString("pkg");
	}

	@Override protected void handleIntent(Intent intent) {
		// A theme extra overrides both values read here. It sets action to 4 and uses the theme
		// string as the package name.
		packageName = intent.getStringExtra("pkg");
		action = intent.getIntExtra("action", 0);
		profileName = intent.getStringExtra("profileName");
		if (intent.hasExtra("theme")) {
			action = 4;
			packageName = intent.getStringExtra("theme");
		}
	}



}
