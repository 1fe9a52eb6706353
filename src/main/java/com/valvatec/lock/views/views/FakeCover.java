/*
 * SlideToCloseButton is the caller shown: when its knob reaches the end it calls stop on the bound
 * cover, then its own close listener.
 */
package com.valvatec.lock.views.views;

/**
 * A disguise shown in front of the lock screen (a fake force-close dialog, a fake fingerprint scanner).
 * start runs it when it comes to the front, stop when it goes; the close listener is told when the user
 * got past it, and the lock screen behind it then shows.
 */
public interface FakeCover {

    interface OnCloseListener {
        void onClose();
    }

    void start();

    void stop();

    FakeCover setOnCloseListener(OnCloseListener listener);
}
