// Stand-in for the maker's ad SDK com.valvatec.ad (not served by any reachable registry): only the members this app calls.
package com.valvatec.ad;

/** Full-screen ads. No ad network is reachable here, so there is never an ad to show. */
public class FullAdMaster {

    private static FullAdMaster instance;

    private FullAdMaster() {
    }

    public static synchronized FullAdMaster getInstance() {
        if (instance == null) {
            instance = new FullAdMaster();
        }
        return instance;
    }

    /** Shows the loaded full-screen ad; none is ever loaded, so the caller's flow simply goes on. */
    public void show() {
    }
}
