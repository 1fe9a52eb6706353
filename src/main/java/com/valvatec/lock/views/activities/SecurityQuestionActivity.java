/*
 * Screen where the user picks a security question from a string-array spinner and types an answer.
 * The spinner listener keeps the chosen position in selectedQuestionIndex. The done action rejects
 * an empty answer with a toast; otherwise it stores the index and answer in QuestionPresenter,
 * posts a ThemeChangedEvent, sets RESULT_OK and finishes. When started with the firstTime extra,
 * both leaving by the home button and saving open ScanningActivity and send a tracking event
 * first.
 */
package com.valvatec.lock.views.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterfork.Bind;
import butterfork.ButterFork;

import com.valvatec.common.TrackerApi;
import com.valvatec.domain.theme.ThemeChangedEvent;
import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.R;
import com.valvatec.lock.presenter.QuestionPresenter;

import org.simple.eventbus.EventBus;

public class SecurityQuestionActivity extends BaseActivity {

	@Bind("spinnerque")
	Spinner spinner;
	@Bind("quetoolbar")
	Toolbar toolBar;
	@Bind("set_aswer")
	EditText answerView;
	/**
	 * Starts at 0, the spinner's initial position, so saving without touching the spinner stores
	 * the first question.
	 */
	int selectedQuestionIndex;

	/**
	 * Set by handleIntent, defaulting to false; decides whether leaving this screen opens
	 * ScanningActivity.
	 */
	private boolean firstTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903186);
		// Binding must follow setContentView and precede the setup calls, which all use the bound
		// spinner and toolBar.
		ButterFork.bind(this);
		selectedQuestionIndex = 0;
		populateQuestionSpinner();
		setupToolbar();
		setupSpinnerListener();
	}

	private void setupToolbar() {
		this.setSupportActionBar(this.toolBar);
		getSupportActionBar().setHomeAsUpIndicator(2130837615);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(2131362120);
	}

	@Override
	protected void handleIntent(Intent intent) {
		this.firstTime = intent.getBooleanExtra("firstTime", false);
	}

	public void populateQuestionSpinner() {

		Resources res = getResources();
		String[] questions = res
				.getStringArray(2131623942);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				2130903193, questions);
		// The closed spinner uses the app's item layout, while the drop-down uses the platform's
		// standard item.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(2131689477, menu);
		return true;
	}

	public void setupSpinnerListener() {
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
			                           int pos, long id) {
				selectedQuestionIndex = pos;
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home leaves without saving; in the first-run flow it still moves on to ScanningActivity.
		if (item.getItemId() == android.R.id.home) {
			if (this.firstTime) {
				Intent intent = new Intent(this, ScanningActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_FROM_BACKGROUND);
				startActivity(intent);
				TrackerApi.getInstance().sendEvent("首次打开应用",
						"密保问题下一步点击", "", 1L);
			}
			this.finish();
		} else if (item.getItemId() == R.id.action_done) {

			String answer = answerView.getText().toString();
			// Only an empty answer is rejected; text made only of spaces passes.
			if (answer.length() == 0) {
				Toast.makeText(this, 2131362006,
						Toast.LENGTH_LONG).show();
			} else {
				// Saved only after the check, so a rejected attempt leaves the stored question and
				// answer untouched.
				QuestionPresenter.question.set(selectedQuestionIndex);
				QuestionPresenter.answer.set(answer);
				if (this.firstTime) {
					Intent intent = new Intent(this, ScanningActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_FROM_BACKGROUND);
					startActivity(intent);
					TrackerApi.getInstance().sendEvent("首次打开应用",
							"密保问题下一步点击", "", 1L);
				}
				// Posted on every successful save, whether or not this is the first run.
				EventBus.getDefault().post(new ThemeChangedEvent());
				setResult(RESULT_OK);
				this.finish();
			}
		}

		// Both handled branches still fall through to the superclass's result instead of returning
		// true.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
