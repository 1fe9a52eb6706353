/*
 * Shows a two-tab pager of theme grids. Tab 0 lists localThemeList, and tab 1 lists themeList with
 * a fixed first tile and a last tile that opens a picker. onCreate binds the views, builds the
 * pager and starts GetThemesUseCase; the loaded lists arrive in onReceiveThemes, which refreshes
 * whichever grids already exist. Each GridAdapter reads the activity's lists, currentTheme and
 * selectedIndex through its PageAdapter, and TileClick writes currentTheme and selectedIndex back
 * when a theme is applied. Picker results return through handleActivityResult with request code
 * 1001.
 */
package com.valvatec.lock.views.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterfork.Bind;
import butterfork.ButterFork;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valvatec.common.Utils;
import com.valvatec.data.Configure;
import com.valvatec.domain.ThemeAPI;
import com.valvatec.domain.theme.GetThemeBgUseCase;
import com.valvatec.domain.theme.GetThemesUseCase;
import com.valvatec.domain.theme.LoadThemeBgEvent;
import com.valvatec.domain.theme.LoadThemeEvent;
import com.valvatec.domain.theme.ThemeChangedEvent;
import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.misc.FileHelper;
import com.valvatec.lock.views.views.AnimationImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ThemesActivity extends BaseActivity {

    @Bind("toolbar") Toolbar toolbar;
    @Bind("view_pager") ViewPager viewPager;
    @Bind("tab_host") TabLayout tabHost;

    /**
     * Both lists stay null until onReceiveThemes, and getItemCount reports 0 for a null list, so
     * the grids start empty. themeList backs tab 1 and localThemeList backs tab 0.
     */
    ArrayList themeList;
    ArrayList localThemeList;
    /**
     * downloadedThemes is only tested by key, to show the taken mark on tab 0. themePaths maps a
     * theme name to the image URI string that loadThemeImage uses for tiles it treats as not
     * installed.
     */
    HashMap downloadedThemes;
    HashMap themePaths;
    /**
     * Name of the applied theme; each tile of tab 1 compares it with its own name to decide
     * whether to show the applied mark.
     */
    String currentTheme;
    /**
     * Indexed by pager position and filled by PageAdapter.instantiateItem; a slot is null until
     * its page is built, which onReceiveThemes and handleActivityResult check.
     */
    RecyclerView pageViews[] = new RecyclerView[2];

    /**
     * Position in themeList of the tile last drawn or chosen as applied. It lets a change of theme
     * rebind the old tile so its mark is cleared.
     */
    int selectedIndex = 0;

    GetThemeBgUseCase themeBgUseCase;

    /**
     * Maps a theme key to the AnimationImageView waiting for its background; onReceiveThemeBG
     * takes the entry out.
     */
    HashMap pendingBgViews = new HashMap<>();

    FileHelper fileHelper;

    @Override
    protected void handleIntent(Intent intent) {}

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(2130903196);
        ButterFork.bind(this);

        fileHelper = new FileHelper(this);
        // A failing prepare is only printed, and the page still opens.
        if (fileHelper.isAvailable()) {
            try {
                fileHelper.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new BackClick(this));

        currentTheme = ThemeAPI.getCurrentTheme();
        viewPager.setAdapter(new PageAdapter(this));

        tabHost.setupWithViewPager(viewPager);
        // 0xA0FFFFFF is white at alpha 0xA0, which is 160 of 255 or about 63%, for unselected
        // tabs; the selected tab is fully white.
        tabHost.setTabTextColors(0xA0FFFFFF, Color.WHITE);
        viewPager.setCurrentItem(0);

        // Kept in a field so that onDestroy can release it.
        themeBgUseCase = new GetThemeBgUseCase(getApplicationContext(), EventBus.getDefault());
        // Its result is expected as a LoadThemeEvent on the tag that onReceiveThemes subscribes
        // to.
        new GetThemesUseCase(getApplicationContext(), EventBus.getDefault()).execute();
    }

    @Subscriber(tag = "_l_t_e_")
    public void onReceiveThemes(LoadThemeEvent event) {
        themeList = event.themes;
        localThemeList = event.localThemes;
        downloadedThemes = event.downloaded;
        themePaths = event.paths;

        // A page built later needs no notification, because its new GridAdapter reads the lists
        // directly.
        if (pageViews[0] != null) {
            pageViews[0].getAdapter().notifyDataSetChanged();
        }
        if (pageViews[1] != null) {
            pageViews[1].getAdapter().notifyDataSetChanged();
        }
    }

    public void loadThemeImage(boolean installed, SimpleDraweeView draweeView, String tag) {
        String path;

        if (installed) {
            path = "file://" + Configure.themeDir + tag;
        } else {
            path = (String) themePaths.get(tag);
        }
        if (path != null) {
            draweeView.setImageURI(Uri.parse(path));
        }
    }

    @Subscriber(tag = "_get_tbg_")
    public void onReceiveThemeBG(LoadThemeBgEvent event) {
        String theme = event.key;
        Bitmap bitmap = event.bitmap;
        // The entry is removed even when the bitmap turns out unusable, so each waiting view gets
        // at most one delivery.
        AnimationImageView imageView = (AnimationImageView) pendingBgViews.remove(theme);
        if (bitmap != null && !bitmap.isRecycled()) {
            // The view's tag must still equal the key; a view reused for another theme since the
            // request is left alone.
            if (imageView != null && theme.equals(imageView.getTag()))
                imageView.setImage(bitmap, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops Fresco's in-memory decoded images, such as the grid previews, along with the page.
        Fresco.getImagePipeline().clearMemoryCaches();
        themeBgUseCase.release();
        super.onDestroy();
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code TileClick passes to ThemeAPI.startPicker for the last tile of
        // tab 1.
        if (requestCode == 1001) {
            if (ThemeAPI.isThemePicked(this, data)) {
                currentTheme = ThemeAPI.getCurrentTheme();
                EventBus.getDefault().post(new ThemeChangedEvent());
                if (pageViews[1] != null) {
                    // Rebinds the last tile, which is the picker tile, and the previously applied
                    // tile, so both marks are redrawn against the new currentTheme.
                    pageViews[1].getAdapter().notifyItemChanged(themeList.size() - 1);
                    pageViews[1].getAdapter().notifyItemChanged(selectedIndex);
                }
            }
        } else {
            super.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * The toolbar's navigation button: leaves the themes page.
     */
    private static class BackClick implements View.OnClickListener {
        final ThemesActivity activity;

        BackClick(ThemesActivity owner) {
            activity = owner;
        }

        public void onClick(View view) {
            activity.onBackPressed();
        }
    }

    /**
     * Builds each page on demand as a two-column RecyclerView grid. Position 1 gets the themeList
     * grid and position 0 the localThemeList grid, and each page is also stored in pageViews for
     * later refreshes.
     */
    private static class PageAdapter extends PagerAdapter {
        final ThemesActivity activity;

        PageAdapter(ThemesActivity owner) {
            activity = owner;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView pageView = new RecyclerView(container.getContext());
            boolean themeTab = position == 1;
            activity.pageViews[position] = pageView;
            pageView.setHasFixedSize(true);
            pageView.addItemDecoration(new TileSpacing(this));
            pageView.setLayoutManager(new GridLayoutManager(container.getContext(), 2));
            pageView.setAdapter(new GridAdapter(this, themeTab));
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
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }
    }

    /**
     * Keeps 4dp of space around each tile of a page's grid.
     */
    private static class TileSpacing extends RecyclerView.ItemDecoration {
        final PageAdapter pagerAdapter;

        TileSpacing(PageAdapter pager) {
            pagerAdapter = pager;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Both neighbours are inset, so two adjacent tiles sit 8dp apart while the grid's
            // outer edge gets 4dp.
            int space = Utils.dpToPx(pagerAdapter.activity, 4);
            outRect.set(space, space, space, space);
        }
    }

    /**
     * One adapter per page. isThemeTab selects themeList and the applied mark; otherwise it
     * selects localThemeList and the taken mark.
     */
    private static class GridAdapter extends RecyclerView.Adapter {
        final boolean isThemeTab;
        final PageAdapter pagerAdapter;

        GridAdapter(PageAdapter pager, boolean themeTab) {
            this.pagerAdapter = pager;
            isThemeTab = themeTab;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every tile is inflated from the same layout and run through AutoUtils.auto. The
            // click listener keeps the holder so it can read the current adapter position at click
            // time.
            View view = pagerAdapter.activity.getLayoutInflater().inflate(2130903097, parent, false);
            RecyclerView.ViewHolder holder = new ViewHolder(view);
            AutoUtils.auto(view);
            holder.itemView.setOnClickListener(new TileClick(this, holder));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder h = (ViewHolder) holder;
            ArrayList list = isThemeTab ? pagerAdapter.activity.themeList : pagerAdapter.activity.localThemeList;
            String name = (String) list.get(position);
            if (isThemeTab) {
                if (pagerAdapter.activity.currentTheme.equals(name)) {
                    h.apply.setVisibility(View.VISIBLE);
                    h.check.setVisibility(View.GONE);
                    // Binding the applied tile records its position, so selectedIndex follows the
                    // tile last drawn as applied.
                    pagerAdapter.activity.selectedIndex = position;
                } else {
                    // INVISIBLE keeps the mark's space, unlike GONE.
                    h.apply.setVisibility(View.INVISIBLE);
                    h.check.setVisibility(View.GONE);
                }
                // Position 0 shows a bundled drawable. The last position shows the custom image
                // file if it exists and another bundled drawable otherwise. Both return before
                // loadThemeImage, so with 5 themes only positions 1 to 3 load from
                // Configure.themeDir.
                if (position == 0) {
                    h.bg.setImageURI(Uri.parse("res://" + pagerAdapter.activity.getPackageName() + "/2130837828"));
                    return;
                } else if (position == list.size() - 1) {
                    String file = Configure.themeDir + "_custom_theme_";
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
            return list == null ? 0 : list.size();
        }
    }

    private static class TileClick implements View.OnClickListener{
        final RecyclerView.ViewHolder viewHolder;
        final GridAdapter parentAdapter;

        TileClick(GridAdapter adapter, RecyclerView.ViewHolder holder) {
            parentAdapter = adapter;
            viewHolder = holder;
        }

        public void onClick(View view) {
            int position = this.viewHolder.getAdapterPosition();
            if (parentAdapter.isThemeTab) {
                // The last tile of tab 1 only opens the picker; the outcome is handled in
                // handleActivityResult.
                if (position == parentAdapter.pagerAdapter.activity.themeList.size() - 1) {
                    ThemeAPI.startPicker(parentAdapter.pagerAdapter.activity, 1001);
                    return;
                }
                // Both rebinds are queued before currentTheme changes, but they run on a later
                // layout pass and so see the new theme. The clicked tile gains the applied mark
                // and the old one loses it.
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

    /**
     * A theme tile: its preview, the mark of a taken theme and the mark of the applied one.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView bg;
        View check;
        View apply;

        ViewHolder(View itemView) {
            super(itemView);
            // fields are filled by ThemesActivity$ViewHolder$$ViewBinder
            ButterFork.bind(this, itemView);
        }
    }
}
