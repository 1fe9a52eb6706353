// Stand-in for the maker's ad SDK com.valvatec.ad (not served by any reachable registry): only the members this app calls.
package com.valvatec.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Native ads of one placement. No ad network is reachable here, so an ad view stays an empty
 * container that takes no space.
 */
public class NativeAdMaster {

    private static final Map<String, NativeAdMaster> instances = new HashMap<String, NativeAdMaster>();

    private NativeAdMaster() {
    }

    public static synchronized NativeAdMaster getInstance(String placement) {
        NativeAdMaster master = instances.get(placement);
        if (master == null) {
            master = new NativeAdMaster();
            instances.put(placement, master);
        }
        return master;
    }

    /** How an ad view is to be loaded. */
    public static class AdConfig {
        final boolean value;

        AdConfig(boolean value) {
            this.value = value;
        }
    }

    public static AdConfig getAdConfig(boolean value) {
        return new AdConfig(value);
    }

    /**
     * The container the ad of the given layout would be loaded into; with no ad to load it stays
     * empty (and so zero-sized under WRAP_CONTENT). The listener would hear of the ad's events.
     */
    public View createAdView(int layout, Context context, AdConfig config, Object listener) {
        return new FrameLayout(context);
    }

    /** Drops the ad view's content. */
    public void releaseAdView(View adView) {
        if (adView instanceof ViewGroup) {
            ((ViewGroup) adView).removeAllViews();
        }
    }
}
