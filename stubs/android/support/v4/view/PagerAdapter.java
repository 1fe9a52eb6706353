// Stand-in for the Android Support Library (support-v4 PagerAdapter; not served by any reachable registry): only the members this app calls.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the pages of a ViewPager. instantiateItem adds a page to the container and returns
 * its key object; destroyItem removes it.
 */
public abstract class PagerAdapter {

    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    ViewPager pager;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /** Called before the pager adds or removes pages. */
    public void startUpdate(ViewGroup container) {
    }

    /** Called after the pager has added or removed pages. */
    public void finishUpdate(ViewGroup container) {
    }

    /**
     * The new position of a page after the data changed: POSITION_UNCHANGED keeps it,
     * POSITION_NONE destroys it so it is built again.
     */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public void notifyDataSetChanged() {
        if (pager != null) {
            // Only the attached pager is told, unlike the support library, which notifies its
            // registered data-set observers.
            pager.dataSetChanged();
        }
    }
}
