/*
 * Serves pages from two lists held as given, not copied, where fragment i and title i belong
 * together.
 */
package com.valvatec.lock.views.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the create-mode screen: one fragment per page, titled from titles where it has one.
 */
public class FragmentAddAdapter extends FragmentPagerAdapter {
    private final List fragments;
    private final List titles;

    public FragmentAddAdapter(FragmentManager fm, List fragments, List titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Each element must be a Fragment, or the cast fails.
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Fewer titles than fragments is allowed. Pages past the end of titles get null, so 3
        // fragments and 2 titles leave page 2 untitled.
        return position < titles.size() ? (CharSequence) titles.get(position) : null;
    }
}
