/*
 * Binds AddProfile's save view so that a click calls onSave, after the parent injector's bindings
 * are in place. The overrides that take AbsActivity cast it to AddProfile and route to the typed
 * overloads.
 */
package com.valvatec.lock;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AddProfile$$ViewInjector extends AbsActivity$$ViewInjector {
    @Override
    public void inject(ButterKnife.Finder finder, AbsActivity source, Object target) {
        inject(finder, (AddProfile) source, target);
    }

    @Override
    public void reset(AbsActivity target) {
        reset((AddProfile) target);
    }

    public void inject(ButterKnife.Finder finder, final AddProfile target, Object source) {
        super.inject(finder, target, source);
        View view;
        // findRequiredView fails with the given description if the layout has no save view.
        view = finder.findRequiredView(source, R.id.save, "method 'onSave'");
        // The debouncing listener drops a second click that arrives before it re-enables clicks,
        // so a double tap saves once.
        view.setOnClickListener(new SaveClick(this, target));
    }

    public void reset(AddProfile target) {
        super.reset(target);
    }

    private static class SaveClick extends DebouncingOnClickListener {

        final AddProfile$$ViewInjector injector;
        final AddProfile profile;

        SaveClick(AddProfile$$ViewInjector injector, AddProfile profile) {
            this.injector = injector;
            this.profile = profile;
        }

        @Override
        public void doClick(View view) {
            profile.onSave();
        }
    }
}
