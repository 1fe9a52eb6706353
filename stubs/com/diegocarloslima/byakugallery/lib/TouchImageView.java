// Stand-in for ByakuGallery com.diegocarloslima.byakugallery.lib (not served by any reachable registry): only the members this app calls.
package com.diegocarloslima.byakugallery.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The image view of a gallery page. */
public class TouchImageView extends ImageView {

    /**
     * Gestures do nothing in this stub, unlike ByakuGallery, whose TouchImageView zooms and pans.
     */
    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
