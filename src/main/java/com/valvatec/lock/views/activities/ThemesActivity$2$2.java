package com.valvatec.lock.views.activities;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valvatec.data.Configure;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid adapter shared by both pages. isThemeTab decides which list it reads and how tiles are
 * marked.
 */
class ThemesActivity$2$2 extends RecyclerView.Adapter {
    final boolean isThemeTab;
    final ThemesActivity$2 pagerAdapter;

    ThemesActivity$2$2(ThemesActivity$2 pager, boolean themeTab) {
        this.pagerAdapter = pager;
        isThemeTab = themeTab;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = pagerAdapter.activity.getLayoutInflater().inflate(2130903097, parent, false);
        RecyclerView.ViewHolder holder = new ThemesActivity$ViewHolder(view);
        AutoUtils.auto(view);
        // One listener per holder. It reads the adapter position on each click instead of keeping
        // the position from this bind.
        holder.itemView.setOnClickListener(new ThemesActivity$2$2$1(this, holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemesActivity$ViewHolder h = (ThemesActivity$ViewHolder) holder;
        ArrayList list = isThemeTab ? pagerAdapter.activity.themeList : pagerAdapter.activity.localThemeList;
        String name = (String) list.get(position);
        if (isThemeTab) {
            // currentTheme must be non-null here. Binding the applied theme also records its index
            // in selectedIndex.
            if (pagerAdapter.activity.currentTheme.equals(name)) {
                h.apply.setVisibility(View.VISIBLE);
                h.check.setVisibility(View.GONE);
                pagerAdapter.activity.selectedIndex = position;
            } else {
                // 4 is View.INVISIBLE, which keeps the mark's space, unlike GONE.
                h.apply.setVisibility(4);
                h.check.setVisibility(View.GONE);
            }
            // The first tile uses a bundled image and the last tile the custom theme. With a
            // one-item list, position 0 wins.
            if (position == 0) {
                h.bg.setImageURI(Uri.parse("res://" + pagerAdapter.activity.getPackageName() + "/2130837828"));
                return;
            } else if (position == list.size() - 1) {
                String file = Configure.themeDir + "_custom_theme_";
                // Falls back to the bundled image until a custom theme file exists.
                if (new File(file).exists()) {
                    h.bg.setImageURI(Uri.parse("file://" + file));
                    return;
                } else {
                    h.bg.setImageURI(Uri.parse("res://" + pagerAdapter.activity.getPackageName() + "/2130837829"));
                    return;
                }
            }
        } else if (pagerAdapter.activity.downloadedThemes.containsKey(name)) {
            h.apply.setVisibility(View.GONE);
            h.check.setVisibility(View.VISIBLE);
        } else {
            h.check.setVisibility(View.GONE);
            h.apply.setVisibility(View.GONE);
        }
        pagerAdapter.activity.loadThemeImage(isThemeTab, h.bg, name);
    }

    @Override
    public int getItemCount() {
        ArrayList list = isThemeTab ? pagerAdapter.activity.themeList : pagerAdapter.activity.localThemeList;
        // The list is null before the themes event arrives. Returning zero then keeps
        // onBindViewHolder from reading it.
        return list == null ? 0 : list.size();
    }
}
