package com.valvatec.domain.theme;

import android.content.Context;

import org.simple.eventbus.EventBus;

/**
 * Would post the background pictures of themes as LoadThemeBgEvent (tag "_get_tbg_"); the themes page only
 * creates and releases it.
 */
public class GetThemeBgUseCase {
    Context context;
    EventBus eventBus;

    public GetThemeBgUseCase(Context context, EventBus eventBus) {
        this.context = context;
        this.eventBus = eventBus;
    }

    public void release() {
        context = null;
        eventBus = null;
    }
}
