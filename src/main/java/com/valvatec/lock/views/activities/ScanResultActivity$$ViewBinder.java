/*
 * Connects ScanResultActivity's toolbar and list fields to the views found under their numeric IDs
 * in the bound source, and unbind clears both again.
 */
package com.valvatec.lock.views.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterfork.ButterFork;

public class ScanResultActivity$$ViewBinder implements ButterFork.ViewBinder<ScanResultActivity> {

    @Override
    public void bind(ButterFork.Finder finder, ScanResultActivity target, Object source) {
        target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, 2131296490, "field 'toolbar'"), 2131296490, "field 'toolbar'");
        target.listView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, 2131296640, "field 'listView'"), 2131296640, "field 'listView'");
    }

    @Override
    public void unbind(ScanResultActivity target) {
        // After unbind both fields are null, so any later use of toolbar or listView in the
        // activity would throw a NullPointerException.
        target.toolbar = null;
        target.listView = null;
    }
}
