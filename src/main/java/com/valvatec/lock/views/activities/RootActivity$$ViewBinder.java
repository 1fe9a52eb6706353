/*
 * Copies RootActivity's toolbar, language spinner and drawer layout out of a view source by
 * numeric resource id, and clears all three in unbind. The generic bind and unbind cast their
 * target and forward to the typed overloads.
 */
package com.valvatec.lock.views.activities;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;

import butterfork.ButterFork;

public class RootActivity$$ViewBinder implements ButterFork.ViewBinder {
    @Override
    public void bind(ButterFork.Finder finder, Object target, Object source) {
        bind(finder, (RootActivity) target, source);
    }

    @Override
    public void unbind(Object target) {
        unbind((RootActivity) target);
    }

    public void bind(ButterFork.Finder finder, RootActivity target, Object source) {
        target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, 2131296490, "field 'toolbar'"), 2131296490, "field 'toolbar'");
        // Unlike the toolbar, these two are looked up as optional, which is why RootActivity
        // null-checks them before use.
        target.languageSelector = (Spinner) finder.castView((View) finder.findOptionalView(source, 2131296460, null), 2131296460, "field 'languageSelector'");
        target.drawerLayout = (DrawerLayout) finder.castView((View) finder.findOptionalView(source, 2131296455, null), 2131296455, "field 'drawerLayout'");
    }

    public void unbind(RootActivity target) {
        target.toolbar = null;
        target.languageSelector = null;
        target.drawerLayout = null;
    }
}
