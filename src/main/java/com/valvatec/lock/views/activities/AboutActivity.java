/*
 * Shows the about screen: a toolbar with an up button, the installed version name, and link
 * buttons that each open a string resource in an external handler.
 */
package com.valvatec.lock.views.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterfork.Bind;
import butterfork.ButterFork;

import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.R;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Bind("toolbar")
	Toolbar toolbar;

	/**
	 * This screen uses no intent extras.
	 */
	@Override
	protected void handleIntent(Intent intent) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		ButterFork.bind(this);
		toolbar.setTitle(R.string.About);
		setSupportActionBar(toolbar);
		// Up only appears when the toolbar was installed as the action bar; home then acts as back
		// in onOptionsItemSelected.
		if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		PackageManager packageManager = getPackageManager();
		try {
			// Looks up this app's own package; the not-found branch only logs and leaves the
			// version text unset.
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			((TextView) findViewById(R.id.currentVersion)).setText(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onClick(View view) {
		// Any view id not listed leaves url null, so the intent is sent with no data.
		Uri url = null;
		switch (view.getId()) {
			case R.id.policy:
				url = Uri.parse(getString(R.string.UrlPolicy));
				break;
			case R.id.terms:
				url = Uri.parse(getString(R.string.UrlTerms));
				break;
			case R.id.followFb:
				url = Uri.parse(getString(R.string.Facebook));
				break;
			case R.id.followGoogle:
				url = Uri.parse(getString(R.string.GooglePlus));
				break;
			case R.id.followSina:
				url = Uri.parse(getString(R.string.SinaWeibo));
				break;
			case R.id.mail:
				// Only this case adds a scheme, mailto, to the address; the other cases parse
				// their string as it stands.
				url = Uri.parse("mailto:" + getString(R.string.Mail));
				break;
			case R.id.moreApps:
				url = Uri.parse(getString(R.string.GooglePlay));
				break;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(url);
		// If no activity can open the link, the exception message is shown as a short toast rather
		// than escaping the click handler.
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
