/*
 * Shows a tabbed screen of three AppCenterFragment pages, for themes, apps and games, under a
 * toolbar with an up arrow. onCreate sets the layout, binds the annotated views through
 * ButterFork, then sets up the toolbar and the pager. That order matters because both setup
 * methods use the bound fields. Each page gets its category as two strings, and a FragmentAdapter
 * pairs each fragment with the title at the same index.
 */
package com.valvatec.lock.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterfork.Bind;
import butterfork.ButterFork;

import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.R;
import com.valvatec.lock.views.adapters.FragmentAdapter;
import com.valvatec.lock.views.views.AppCenterFragment;

import java.util.ArrayList;
import java.util.List;

public class HotAppsActivity extends BaseActivity {

    @Bind("toolbar")
    Toolbar toolbar;
    @Bind("hot_tablayout")
    TabLayout mTabLayout;
    @Bind("hot_viewpager")
    ViewPager appViewPager;

    /**
     * Parallel lists: the title at index i labels the fragment at index i, so both must be filled
     * in the same order.
     */
    private List titles = new ArrayList<>();
    private List fragments = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_apps);
        // Must follow setContentView so the views exist, and must come before the setup calls that
        // read toolbar, mTabLayout and appViewPager.
        ButterFork.bind(this);
        setupToolbar();
        setupViewPager();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // getSupportActionBar can return null, so the title and the up arrow are set only when an
        // action bar exists.
        if (ab != null) {
            ab.setTitle(R.string.hot_app);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Does nothing: the pages are fixed in setupViewPager and do not depend on the intent.
     */
    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the activity, and the item is still passed to the superclass afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setupViewPager() {

        AppCenterFragment appCenterFragment = new AppCenterFragment();
        appCenterFragment.setCategory("hotapp", "hotappviewpager");
        AppCenterFragment gameCenterFragment = new AppCenterFragment();
        gameCenterFragment.setCategory("hotgame", "hotgameviewpager");
        AppCenterFragment themeCenterFragment = new AppCenterFragment();
        themeCenterFragment.setCategory("hottheme", "hotthemeviewpager");

        // Pages go in the order theme, app, game, so the theme page is the first tab, matching the
        // order of the titles added below.
        fragments.add(themeCenterFragment);

        fragments.add(appCenterFragment);
        fragments.add(gameCenterFragment);

        titles.add(getResources().getString(R.string.theme));
        titles.add(getResources().getString(R.string.app));
        titles.add(getResources().getString(R.string.game));


        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles);
        appViewPager.setAdapter(adapter);
        // The tabs are built from the adapter's pages after the adapter is set on the pager.
        mTabLayout.setupWithViewPager(appViewPager);
        mTabLayout.setTabsFromPagerAdapter(adapter);
    }

}
