/*
 * Keeps a context and an event bus until release() drops both references; nothing in it loads or
 * posts a picture.
 */
package com.valvatec.domain.theme;

import android.content.Context;

import org.simple.eventbus.EventBus;

/**
 * Holds the context and bus for the theme background pictures (LoadThemeBgEvent, tag "_get_tbg_"). The themes
 * page creates it and releases it when it closes; it asks it for no picture.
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
