/*
 * Asks for a cover rebuild by posting an empty NoticeEvent to the default EventBus under the
 * "_no_fcc_" tag.
 */
package com.valvatec.lock.presenter;

import com.valvatec.data.events.NoticeEvent;

import org.simple.eventbus.EventBus;

/**
 * The fake cover over the lock screen. refresh tells the lock overlay to rebuild its cover from the
 * stored choice (Preference.fakeCoverType).
 */
public class FakePresenter {

    public static void refresh() {
        EventBus.getDefault().post(new NoticeEvent(), "_no_fcc_");
    }
}
