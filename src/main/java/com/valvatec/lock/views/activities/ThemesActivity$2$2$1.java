package com.valvatec.lock.views.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvatec.common.Utils;
import com.valvatec.domain.ThemeAPI;
import com.valvatec.domain.theme.ThemeChangedEvent;

import org.simple.eventbus.EventBus;

/**
 * Click handler for one grid tile. The position is read at click time, so it follows the holder
 * when items move.
 */
class ThemesActivity$2$2$1 implements View.OnClickListener{
    final RecyclerView.ViewHolder viewHolder;
    final ThemesActivity$2$2 parentAdapter;

    ThemesActivity$2$2$1(ThemesActivity$2$2 adapter, RecyclerView.ViewHolder holder) {
        parentAdapter = adapter;
        viewHolder = holder;
    }

    public void onClick(View view) {
        int position = this.viewHolder.getAdapterPosition();
        if (parentAdapter.isThemeTab) {
            // The last tile of the themes list opens the picker instead of applying a theme. The
            // result returns to handleActivityResult with request code 1001.
            if (position == parentAdapter.pagerAdapter.activity.themeList.size() - 1) {
                ThemeAPI.startPicker(parentAdapter.pagerAdapter.activity, 1001);
                return;
            }
            // selectedIndex changes only afterwards, so the second call redraws the old selection
            // and clears its applied mark.
            parentAdapter.notifyItemChanged(position);
            parentAdapter.notifyItemChanged(parentAdapter.pagerAdapter.activity.selectedIndex);
            parentAdapter.pagerAdapter.activity.currentTheme = (String) parentAdapter.pagerAdapter.activity.themeList.get(position);
            ThemeAPI.applyTheme(view.getContext(), parentAdapter.pagerAdapter.activity.currentTheme);
            parentAdapter.pagerAdapter.activity.selectedIndex = position;
            EventBus.getDefault().post(new ThemeChangedEvent());
            return;
        } else if (parentAdapter.pagerAdapter.activity.localThemeList.get(position).toString().contains("&")) {
            parentAdapter.pagerAdapter.activity.fileHelper.extract(view.getContext().getPackageName(), parentAdapter.pagerAdapter.activity.localThemeList.get(position).toString().substring(0, parentAdapter.pagerAdapter.activity.localThemeList.get(position).toString().indexOf("&")));
        } else {
            parentAdapter.pagerAdapter.activity.fileHelper.extract(view.getContext().getPackageName(), parentAdapter.pagerAdapter.activity.localThemeList.get(position).toString());
        }
        Utils.showToast(view.getContext(), parentAdapter.pagerAdapter.activity.localThemeList.get(position).toString());
    }
}
