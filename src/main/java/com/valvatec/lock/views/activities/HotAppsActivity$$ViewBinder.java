/*
 * Fills the toolbar, mTabLayout and appViewPager fields of HotAppsActivity from a source view
 * tree, and sets them back to null on unbind. The Object overrides cast the target and delegate to
 * the typed overloads, which do the work.
 */
package com.valvatec.lock.views.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterfork.ButterFork.Finder;
import butterfork.ButterFork.ViewBinder;

public class HotAppsActivity$$ViewBinder implements ViewBinder {
    @Override
    public void bind(Finder finder, Object target, Object source) {
        bind(finder, (HotAppsActivity) target, source);
    }

    @Override
    public void unbind(Object target) {
        unbind((HotAppsActivity) target);
    }

    public void bind(Finder finder, HotAppsActivity target, Object source) {
        // Each view is found by its numeric id with findRequiredView and then passed to castView.
        // The description string names the field in both calls.
        target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, 2131296490, "field 'toolbar'"), 2131296490, "field 'toolbar'");
        target.mTabLayout = (TabLayout) finder.castView((View) finder.findRequiredView(source, 2131296461, "field 'mTabLayout'"), 2131296461, "field 'mTabLayout'");
        target.appViewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, 2131296450, "field 'appViewPager'"), 2131296450, "field 'appViewPager'");
    }

    /**
     * Nulling the fields drops the activity's references to the bound views.
     */
    public void unbind(HotAppsActivity target) {
        target.toolbar = null;
        target.mTabLayout = null;
        target.appViewPager = null;
    }
}
