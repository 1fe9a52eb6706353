// Stand-in for AndroidEventBus org.simple.eventbus (not served by any reachable registry): only the members this app calls.
package org.simple.eventbus;

/** The thread a subscriber method is called on. */
public enum ThreadMode {
    /** The main (UI) thread. */
    MAIN
}
