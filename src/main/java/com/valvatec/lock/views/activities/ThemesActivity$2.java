package com.valvatec.lock.views.activities;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two fixed pages, each a two-column grid. Position 0 holds local packages and position 1 holds
 * themes.
 */
class ThemesActivity$2 extends PagerAdapter {
    final ThemesActivity activity;

    ThemesActivity$2(ThemesActivity owner) {
        activity = owner;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView pageView = new RecyclerView(container.getContext());
        boolean themeTab = position == 1;
        // Kept so the activity can refresh this page later. A page created again replaces the old
        // entry.
        activity.pageViews[position] = pageView;
        pageView.setHasFixedSize(true);
        pageView.addItemDecoration(new ThemesActivity$2$1(this));
        pageView.setLayoutManager(new GridLayoutManager(container.getContext(), 2));
        pageView.setAdapter(new ThemesActivity$2$2(this, themeTab));
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(position == 0 ? 2131361964 : 2131361927);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the RecyclerView itself as the key, so a reference comparison is
        // enough.
        return view == object;
    }
}
