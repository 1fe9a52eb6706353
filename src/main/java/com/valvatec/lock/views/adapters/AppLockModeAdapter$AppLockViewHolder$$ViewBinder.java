package com.valvatec.lock.views.adapters;

import butterfork.ButterFork;

import com.valvatec.lock.R;

/**
 * Each item layout must contain an icon that is an AnimationImageView, a name that is a TextView
 * and a lock that is an ImageView. Otherwise the casts fail.
 */
public class AppLockModeAdapter$AppLockViewHolder$$ViewBinder<T extends AppLockModeAdapter.AppLockViewHolder> implements ButterFork.ViewBinder<T> {

    @Override
    public void bind(ButterFork.Finder finder, T target, Object source) {
        target.iconView = finder.castView(finder.findRequiredView(source, R.id.icon, "field 'iconView'"), R.id.icon, "field 'iconView'");
        target.nameView = finder.castView(finder.findRequiredView(source, R.id.name, "field 'nameView'"), R.id.name, "field 'nameView'");
        target.lockView = finder.castView(finder.findRequiredView(source, R.id.lock, "field 'lockView'"), R.id.lock, "field 'lockView'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields releases the holder's view references.
        target.iconView = null;
        target.nameView = null;
        target.lockView = null;
    }
}
