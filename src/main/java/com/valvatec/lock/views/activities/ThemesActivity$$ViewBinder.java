/*
 * Fills the three view fields of a ThemesActivity from its layout and clears them again. The
 * Object overloads cast the target and hand it to the typed overloads.
 */
package com.valvatec.lock.views.activities;

import android.view.View;

import butterfork.ButterFork;
import butterfork.ButterFork.Finder;

import com.valvatec.lock.R;

public class ThemesActivity$$ViewBinder implements ButterFork.ViewBinder {
    @Override
    public void bind(Finder finder, Object target, Object source) {
        bind(finder, (ThemesActivity) target, source);
    }

    @Override
    public void unbind(Object target) {
        unbind((ThemesActivity) target);
    }

    public void bind(Finder finder, ThemesActivity target, Object source) {
        // Each id must be found in source, and castView turns the found view into the field's
        // declared type, so the layout's views must match Toolbar, ViewPager and TabLayout.
        target.toolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.viewPager = finder.castView((View) finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'"), R.id.view_pager, "field 'viewPager'");
        target.tabHost = finder.castView((View) finder.findRequiredView(source, R.id.tab_host, "field 'tabHost'"), R.id.tab_host, "field 'tabHost'");
    }

    /**
     * After unbind the three fields are null, so activity code that uses them must run between
     * bind and unbind.
     */
    public void unbind(ThemesActivity target) {
        target.toolbar = null;
        target.viewPager = null;
        target.tabHost = null;
    }
}
