/*
 * Fills the preview, taken-mark and applied-mark fields of a ThemesActivity theme tile from the
 * tile's inflated view, and nulls them on unbind. The Object overloads cast the target and
 * delegate.
 */
package com.valvatec.lock.views.activities;

import android.view.View;

import butterfork.ButterFork;
import butterfork.ButterFork.Finder;

import com.valvatec.lock.R;

public class ThemesActivity$ViewHolder$$ViewBinder implements ButterFork.ViewBinder {
    @Override
    public void bind(Finder finder, Object target, Object source) {
        bind(finder, (ThemesActivity.ViewHolder) target, source);
    }

    @Override
    public void unbind(Object target) {
        unbind((ThemesActivity.ViewHolder) target);
    }

    public void bind(Finder finder, ThemesActivity.ViewHolder target, Object source) {
        // All three ids must be present in the tile layout. The found views are cast to the field
        // types, so the bg view has to be a SimpleDraweeView.
        target.bg = finder.castView((View) finder.findRequiredView(source, R.id.bg, "field 'bg'"), R.id.bg, "field 'bg'");
        target.check = finder.castView((View) finder.findRequiredView(source, R.id.check, "field 'check'"), R.id.check, "field 'check'");
        target.apply = finder.castView((View) finder.findRequiredView(source, R.id.apply, "field 'apply'"), R.id.apply, "field 'apply'");
    }

    /**
     * Only the holder's references are cleared; the tile's views and whatever they show stay as
     * they are.
     */
    public void unbind(ThemesActivity.ViewHolder target) {
        target.bg = null;
        target.check = null;
        target.apply = null;
    }
}
