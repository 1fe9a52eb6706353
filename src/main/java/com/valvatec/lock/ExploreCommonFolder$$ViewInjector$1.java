package com.valvatec.lock;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click handler for the add button; it opens the file browser in normal mode.
 */
class ExploreCommonFolder$$ViewInjector$1 extends DebouncingOnClickListener {

    final ExploreCommonFolder$$ViewInjector injector;
    final ExploreCommonFolder target;

    ExploreCommonFolder$$ViewInjector$1(ExploreCommonFolder$$ViewInjector injector, ExploreCommonFolder exploreCommonFolder) {
        super();
        this.injector = injector;
        target = exploreCommonFolder;
    }

    @Override
    public void doClick(View view) {
        target.startNormalMode();
    }
}
