package com.valvatec.lock;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click handler for the select_all view: rapid repeat taps start normal mode only once.
 */
class ExploreCommonFile$$ViewInjector$1 extends DebouncingOnClickListener {

    final ExploreCommonFile$$ViewInjector injector;
    final ExploreCommonFile target;

    ExploreCommonFile$$ViewInjector$1(ExploreCommonFile$$ViewInjector injector, ExploreCommonFile exploreCommonFile) {
        super();
        this.injector = injector;
        target = exploreCommonFile;
    }

    @Override
    public void doClick(View view) {
        target.startNormalMode();
    }
}
