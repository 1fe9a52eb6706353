/*
 * Finds the toolbar under a fixed resource id in the given source and stores it on the activity's
 * toolbar field; unbind clears that field again.
 */
package com.valvatec.lock.views.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterfork.ButterFork;

public class IntruderSettingActivity$$ViewBinder
        implements ButterFork.ViewBinder<IntruderSettingActivity> {
    @Override
    public void bind(ButterFork.Finder finder,IntruderSettingActivity target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, 2131296490, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, 2131296490, "field 'toolbar'");
    }

    @Override
    public void unbind(IntruderSettingActivity target) {
        // Dropping the reference lets the activity stop holding the view once it is unbound.
        target.toolbar = null;
    }
}
