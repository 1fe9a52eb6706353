/*
 * Binds an AppLockListAdapter header holder: bind finds the required header and header_line views
 * by id in the source and casts header to its field type, and unbind sets both fields back to
 * null.
 */
package com.valvatec.lock.views.adapters;

import butterfork.ButterFork;

import com.valvatec.lock.R;

public class AppLockListAdapter$AppLockHeaderViewHolder$$ViewBinder<T extends AppLockListAdapter.AppLockHeaderViewHolder> implements ButterFork.ViewBinder<T> {

    @Override
    public void bind(ButterFork.Finder finder, T target, Object source) {
        target.header = finder.castView(finder.findRequiredView(source, R.id.header, "field 'header'"), R.id.header, "field 'header'");
        target.header_line = finder.findRequiredView(source, R.id.header_line, "field 'header_line'");
    }

    @Override
    public void unbind(T target) {
        target.header = null;
        target.header_line = null;
    }
}
