/*
 * Screen for creating a mode: a view pager with a single ModeListFragment page, under a toolbar
 * with its up button enabled and its title set from a string resource.
 */
package com.valvatec.lock.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.R;
import com.valvatec.lock.views.adapters.FragmentAddAdapter;
import com.valvatec.lock.views.views.ModeListFragment;

import java.util.ArrayList;
import java.util.List;

public class CreateNewModeActivity extends BaseActivity {

	private List titles = new ArrayList();
	private List fragments = new ArrayList();
	private ViewPager viewPager;
	private Toolbar toolbar;

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.create_mode_layout);
	viewPager = (ViewPager) this.findViewById(R.id.vPager);
	ModeListFragment dataFragment = new ModeListFragment();
	fragments.add(dataFragment);
	// The titles list passed to the adapter stays empty; nothing in this class adds to it.
	FragmentAddAdapter fragmentAdapter = new FragmentAddAdapter(getSupportFragmentManager(), fragments, titles);
	viewPager.setAdapter(fragmentAdapter);
	toolbar = (Toolbar) findViewById(2131296501);
	// Must follow the toolbar lookup, since setupToolbar installs that field as the action bar.
	setupToolbar();
}

	@Override
	protected void handleIntent(Intent intent) {

	}

	private void setupToolbar() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.CreateNewMode);
	}

}
