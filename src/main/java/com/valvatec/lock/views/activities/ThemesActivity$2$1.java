package com.valvatec.lock.views.activities;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvatec.common.Utils;

/**
 * Keeps 4dp of space around each tile of a page's grid.
 */
class ThemesActivity$2$1 extends RecyclerView.ItemDecoration {
    final ThemesActivity$2 pagerAdapter;

    ThemesActivity$2$1(ThemesActivity$2 pager) {
        pagerAdapter = pager;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = Utils.dpToPx(pagerAdapter.activity, 4);
        outRect.set(space, space, space, space);
    }
}
