// Stand-in for ByakuGallery com.diegocarloslima.byakugallery.lib (not served by any reachable registry): only the members this app calls.
package com.diegocarloslima.byakugallery.lib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The pager of the gallery pages; paging itself is the ViewPager's. */
public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
