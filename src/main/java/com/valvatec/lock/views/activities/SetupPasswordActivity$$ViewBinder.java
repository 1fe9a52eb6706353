/*
 * Binds and releases the two views SetupPasswordActivity reads by field. The generic bind and
 * unbind cast the target and pass it to the typed overloads, which look up each required view by
 * id through the Finder and cast it to its type.
 */
package com.valvatec.lock.views.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterfork.ButterFork.Finder;
import butterfork.ButterFork.ViewBinder;

import com.valvatec.lock.R;

public class SetupPasswordActivity$$ViewBinder implements ViewBinder {
    public void bind(Finder finder, Object obj, Object source) {
        bind(finder, (SetupPasswordActivity) obj, source);
    }

    public void unbind(Object obj) {
        unbind((SetupPasswordActivity) obj);
    }

    public void bind(Finder finder, SetupPasswordActivity target, Object source) {
        target.cancel = (Button) finder.castView((View) finder.findRequiredView(source, R.id.passwd_cancel, "field 'cancel'"), R.id.passwd_cancel, "field 'cancel'");
        target.tip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tip, "field 'tip'"), R.id.tip, "field 'tip'");
    }

    /**
     * Drops both view references so the activity no longer holds views from a torn-down layout.
     */
    public void unbind(SetupPasswordActivity target) {
        target.cancel = null;
        target.tip = null;
    }
}
