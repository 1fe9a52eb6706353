/*
 * Subclasses must call attach before use and detach when done. Detach unregisters first, so no
 * event arrives after the context is dropped.
 */
package com.valvatec.lock.presenter;

import android.content.Context;

import org.simple.eventbus.EventBus;

/**
 * Base of the presenters: between attach and detach it holds the context and receives its @Subscriber events.
 */
public class Presenter {

    protected Context context;

    public void attach(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    public void detach() {
        EventBus.getDefault().unregister(this);
        context = null;
    }
}
