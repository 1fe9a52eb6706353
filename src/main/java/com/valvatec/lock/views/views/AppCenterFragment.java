/*
 * Builds a page from up to two NativeAdsScrollView views: a single-item view for the pager
 * placement, then a LIST_SIZE view for the list placement, both added to the content group in that
 * order. setCategory has to run before onCreateView, which reads both placements.
 */
package com.valvatec.lock.views.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvatec.ad.NativeAdsScrollView;
import com.valvatec.lock.R;

/**
 * One tab of the hot apps screen: the recommended apps of one category, which the ad SDK serves
 * as native ads under two placements, the banners of the category's pager and the category's
 * list. While the SDK has nothing to show, the page says so.
 */
public class AppCenterFragment extends Fragment {
    /** How many recommendations the list placement shows. */
    static final int LIST_SIZE = 10;

    private String category;
    private String pagerCategory;

    public void setCategory(String category, String pagerCategory) {
        this.category = category;
        this.pagerCategory = pagerCategory;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_center, container, false);
        ViewGroup content = (ViewGroup) view.findViewById(R.id.app_center_content);
        // create may return null; a missing view is simply left out.
        NativeAdsScrollView pager = NativeAdsScrollView.create(getActivity(), pagerCategory, 1, null);
        if (pager != null) {
            content.addView(pager);
        }
        NativeAdsScrollView list = NativeAdsScrollView.create(getActivity(), category, LIST_SIZE, null);
        if (list != null) {
            content.addView(list);
        }
        // The empty view shows only when content is still childless after both additions; one
        // non-null view is enough to hide it.
        view.findViewById(R.id.app_center_empty).setVisibility(content.getChildCount() == 0 ? View.VISIBLE : View.GONE);
        return view;
    }
}
