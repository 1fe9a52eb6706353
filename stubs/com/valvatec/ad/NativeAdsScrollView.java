// Stand-in for the maker's ad SDK com.valvatec.ad (not served by any reachable registry): only the members this app calls.
package com.valvatec.ad;

import android.content.Context;
import android.widget.ScrollView;

/** A scrolling native-ad strip. No ad network is reachable here, so create finds no ad. */
public class NativeAdsScrollView extends ScrollView {

    public interface NativeAdHiddenListener {
        void onNativeAdHidden();
    }

    public interface NoDisturbingAction {
        boolean allowToGo();
    }

    private NativeAdHiddenListener hideListener;

    NativeAdsScrollView(Context context) {
        super(context);
    }

    /** Returns the ad strip for the placement, or null when there is no ad to show (always, here). */
    public static NativeAdsScrollView create(Context context, String placement, int count, NoDisturbingAction action) {
        return null;
    }

    public void setHideListener(NativeAdHiddenListener listener) {
        this.hideListener = listener;
    }
}
