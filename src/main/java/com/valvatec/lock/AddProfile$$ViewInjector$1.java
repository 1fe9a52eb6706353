package com.valvatec.lock;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Bound to R.id.save. The debouncing base drops rapid repeat clicks, so one tap calls onSave once.
 */
class AddProfile$$ViewInjector$1 extends DebouncingOnClickListener {

    final AddProfile$$ViewInjector injector;
    final AddProfile profile;

    AddProfile$$ViewInjector$1(AddProfile$$ViewInjector injector, AddProfile profile) {
        this.injector = injector;
        this.profile = profile;
    }

    @Override
    public void doClick(View view) {
        profile.onSave();
    }
}
