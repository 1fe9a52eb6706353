package com.valvatec.lock.views.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterfork.Bind;
import butterfork.ButterFork;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Two-page theme browser. Page 1 lists themes to apply and page 0 lists local packages to extract.
 * All of the lists arrive later through the event bus.
 */
public class ThemesActivity extends BaseActivity {

    @Bind("toolbar") Toolbar toolbar;
    @Bind("view_pager") ViewPager viewPager;
    @Bind("tab_host") TabLayout tabHost;

    ArrayList themeList;
    ArrayList localThemeList;
    HashMap downloadedThemes;
    HashMap themePaths;
    String currentTheme;
    /**
     * Indexed by pager position. An entry stays null until the pager creates that page, so every
     * use checks it first.
     */
    RecyclerView pageViews[] = new RecyclerView[2];

    /**
     * Index of the applied theme in themeList. Binding the themes page keeps it in step with
     * currentTheme.
     */
    int selectedIndex = 0;

    GetThemeBgUseCase themeBgUseCase;

    /**
     * Maps a theme key to the view waiting for its background. The entry is removed when the
     * result arrives, with or without a bitmap.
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
        // prepare runs only when the helper reports it available. An IOException is only logged,
        // and the screen still opens.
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
        toolbar.setNavigationOnClickListener(new ThemesActivity$1(this));

        // Read before the adapter is set, because binding the themes page compares each name with
        // it.
        currentTheme = ThemeAPI.getCurrentTheme();
        viewPager.setAdapter(new ThemesActivity$2(this));

        tabHost.setupWithViewPager(viewPager);
        tabHost.setTabTextColors(0xA0FFFFFF, Color.WHITE);
        viewPager.setCurrentItem(0);

        themeBgUseCase = new GetThemeBgUseCase(getApplicationContext(), EventBus.getDefault());
        // Results arrive in onReceiveThemes. Until then the lists are null and both pages show no
        // items.
        new GetThemesUseCase(getApplicationContext(), EventBus.getDefault()).execute();
    }

    /**
     * Replaces all four collections together and refreshes the pages that already exist. Pages
     * created later read the new lists on first bind.
     */
    @Subscriber(tag = "_l_t_e_")
    public void onReceiveThemes(LoadThemeEvent event) {
        themeList = event.themes;
        localThemeList = event.localThemes;
        downloadedThemes = event.downloaded;
        themePaths = event.paths;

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
        // Removed before the bitmap check, so a failed load does not leave the view in the map.
        AnimationImageView imageView = (AnimationImageView) pendingBgViews.remove(theme);
        if (bitmap != null && !bitmap.isRecycled()) {
            // The tag check drops a result for a view that has since been rebound to another
            // theme.
            if (imageView != null && theme.equals(imageView.getTag()))
                imageView.setImage(bitmap, true);
        }
    }

    @Override
    protected void onDestroy() {
        Fresco.getImagePipeline().clearMemoryCaches();
        themeBgUseCase.release();
        super.onDestroy();
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code the themes page passes to ThemeAPI.startPicker.
        if (requestCode == 1001) {
            if (ThemeAPI.isThemePicked(this, data)) {
                currentTheme = ThemeAPI.getCurrentTheme();
                EventBus.getDefault().post(new ThemeChangedEvent());
                if (pageViews[1] != null) {
                    // Redraws the last tile, which shows the custom theme, and then the previously
                    // selected tile.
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
}
