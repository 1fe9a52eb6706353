// Stand-in for Google Analytics v3 com.google.analytics.tracking.android (not served by any reachable registry): only the members this app calls.
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker extends Tracker {

    private static EasyTracker instance;

    private EasyTracker() {
    }

    /**
     * The context is ignored in this stub, unlike Google Analytics v3, which uses it to read the
     * tracker's settings.
     */
    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }
}
