// Stand-in for Google Analytics v3 com.google.analytics.tracking.android (not served by any reachable registry): only the members this app calls.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

    /** Would send the hit to Google Analytics; nothing is recorded or sent here. */
    public void send(Map<String, String> params) {
    }
}
