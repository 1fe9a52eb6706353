/*
 * Binds AboutActivity's toolbar field to its view and clears it again; the Object overloads only
 * cast and forward to the typed ones.
 */
package com.valvatec.lock.views.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterfork.ButterFork;

public class AboutActivity$$ViewBinder implements ButterFork.ViewBinder {
    @Override
    public void bind(ButterFork.Finder finder, Object target, Object source) {
        bind(finder, (AboutActivity) target, source);
    }

    @Override
    public void unbind(Object target) {
        unbind((AboutActivity) target);
    }

    public void bind(ButterFork.Finder finder, AboutActivity target, Object source) {
        View view = (View) finder.findRequiredView(source, 2131296490, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, 2131296490, "field 'toolbar'");
    }

    public void unbind(AboutActivity target) {
        // Nulling the field lets the toolbar view be released with the activity.
        target.toolbar = null;
    }
}
