// Stand-in for the Android Support Library (support-v4 FragmentPagerAdapter; not served by any reachable registry): only the members this app calls.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Each page is a fragment added to the pager through the framework FragmentManager, tagged by
 * the pager's id and the position. A page leaving the pager is detached, not removed, so its
 * fragment is attached again instead of being asked for anew.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final android.app.FragmentManager manager;
    private android.app.FragmentTransaction transaction;

    public FragmentPagerAdapter(FragmentManager fm) {
        manager = fm.manager;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A pager without an id gets a generated one here, unlike the support library, which
        // throws IllegalStateException for it.
        if (container.getId() == View.NO_ID) {
            // The FragmentManager finds the container by id.
            container.setId(View.generateViewId());
        }
        if (transaction == null) {
            transaction = manager.beginTransaction();
        }
        // The tag uses the position itself; unlike the support library, there is no getItemId to
        // override.
        String name = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment fragment = manager.findFragmentByTag(name);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, name);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = manager.beginTransaction();
        }
        transaction.detach((android.app.Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            android.app.FragmentTransaction pending = transaction;
            transaction = null;
            pending.commitNowAllowingStateLoss();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((android.app.Fragment) object).getView() == view;
    }
}
