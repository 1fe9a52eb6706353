/*
 * Lists lock-screen themes on two pager pages, one for installed theme packages and one for themes
 * offered for download, and lets the user apply or fetch one. A background thread gathers the
 * installed theme packages, caches their preview images and reads the download list from settings.
 * It then posts the results to a handler that swaps them into the shared static lists and
 * refreshes the grids. The chosen theme is kept in the "theme" setting and mirrored in
 * currentTheme, which the adapters read to mark the selected cell. createThemeSelector builds a
 * one-grid variant over the same lists, and applyThemeContext turns the saved setting into the
 * ThemeBridge context.
 */
package com.valvatec.lock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.valvatec.common.TrackerApi;
import com.valvatec.common.Utils;
import com.valvatec.domain.ThemeAPI;
import com.valvatec.lib.controller.CListViewAdaptor;
import com.valvatec.lock.async.ImageManager;
import com.valvatec.lock.meta.ThemeBridge;
import com.valvatec.lock.meta.ThemeGridHolder;
import com.valvatec.lock.views.views.CListViewScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class Themes extends BaseActivity {
    /**
     * Package name of the applied theme, "default" for the built-in one, or ThemeAPI.CUSTOM after
     * an image is picked; every grid adapter reads it to decide which cell shows the selected
     * mark.
     */
    public static String currentTheme;

    /**
     * Themes listed in settings that are not installed and already have a cached preview; the
     * adapters read it on the UI thread, and it is only replaced from the loader's posted
     * runnable.
     */
    public static final ArrayList<String> downloadableThemes = new ArrayList<String>();

    /**
     * Installed themes; after a load entry 0 is always "default", so grid positions line up with
     * indexes in this list.
     */
    public static final ArrayList<String> installedThemes = new ArrayList<String>();

    /**
     * Packages already added during the current load; it also serves as the lock that makes
     * loaders run one after another, and it keeps installed packages out of the download list.
     */
    public static final HashMap<String, Boolean> seenPackages = new HashMap<String, Boolean>();
    /**
     * Bound by the generated injector in initViews.
     */
    View helpView;
    /**
     * Page 0 of the pager; both page views are inflated once and reused by the pager adapter.
     */
    View newThemesView;
    View installedThemesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result from the picker started by the add tile means a custom image theme is now in
        // use, so the mark moves to that tile.
        if (ThemeAPI.isThemePicked(this, data)) {
            currentTheme = ThemeAPI.CUSTOM;
        }
        try {
            // Rebinds the installed grid so the selected mark follows currentTheme; a failure here
            // is only logged.
            Utils.refreshList((GridView) installedThemesView.findViewById(R.id.theme_grid));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void initViews() {
        setContentView(R.layout.theme_page);
        // Must follow setContentView, because the injector looks up R.id.help in the inflated
        // layout and fails if that view is missing.
        ButterKnife.inject(this);
        helpView.setVisibility(View.GONE);

        // An absent setting means the built-in theme, which matches the key removal done when
        // "default" is chosen.
        currentTheme = App.getSettings().getString("theme", "default");

        TextView titleView = ((TextView) findViewById(R.id.title));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.search_button).setVisibility(View.INVISIBLE);
        titleView.setText(R.string.theme);
        titleView.setCompoundDrawablesWithIntrinsicBounds(
                Themes.this.getResources().getDrawable(R.drawable.ic_action_back_dark), null, null, null);

        final ViewPager pager = (ViewPager) findViewById(R.id.themes_pager);

        final TabHost tabs = (TabHost) findViewById(R.id.tabHost);
        // A TabHost found by id needs setup before tabs can be added.
        tabs.setup();
        tabs.addTab(tabs.newTabSpec("news").setIndicator(getResources()
                .getString(R.string.new_themes)).setContent(R.id.themes_pager));
        tabs.addTab(tabs.newTabSpec("install").setIndicator(getResources()
                .getString(R.string.installed_themes)).setContent(R.id.themes_pager));
        // Both tabs point at the same pager; this listener and the page listener below keep tab
        // and page in step in both directions, and any tab other than "news" selects page 1.
        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                if (tabId.equals("news"))
                    pager.setCurrentItem(0, true);
                else
                    pager.setCurrentItem(1, true);
            }
        });

        this.newThemesView = LayoutInflater.from(getApplicationContext()).
                inflate(R.layout.theme_grid, null, false);
        final GridView newThemesGrid = (GridView) newThemesView.findViewById(R.id.theme_grid);
        // bindItem and rebindItem differ only in the fling flag passed to loadNormalThumbnail,
        // which loads the preview cached under ImageManager.imageDir.
        newThemesGrid.setAdapter(new CListViewAdaptor(new CListViewScroller(newThemesGrid),
                R.layout.theme_grid_it) {
            @Override
            protected void bindItem(int position, Object holder) {
                bindView(position, holder, false);
            }

            @Override
            protected void rebindItem(int position, Object holder) {
                bindView(position, holder, true);
            }

            private void bindView(int position, Object holder, boolean fling) {
                ((ThemeGridHolder) holder).preview.loadNormalThumbnail(ImageManager.imageDir + downloadableThemes.get(position),
                        0, (byte) 0, fling);
            }

            @Override
            protected Object createHolder(View view) {
                return new ThemeGridHolder(view);
            }

            @Override
            public int getCount() {
                return downloadableThemes.size();
            }
        });
        newThemesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                String pkgName = downloadableThemes.get(position);
                // Starts the download of the tapped package and logs a tracker event; the list
                // itself is not changed here.
                Tools.downloadTheme(getApplicationContext(), pkgName);
                TrackerApi.getInstance().sendEvent("使用习惯", "下载主题", pkgName, 1);
            }
        });

        this.installedThemesView = LayoutInflater.from(getApplicationContext()).
                inflate(R.layout.theme_grid, null, false);
        final GridView grid = (GridView) this.installedThemesView.findViewById(R.id.theme_grid);
        // This grid has one cell more than the list: positions 0 to size-1 map to installedThemes,
        // and position size is the add tile that opens the image picker.
        grid.setAdapter(new CListViewAdaptor(new CListViewScroller(grid), R.layout.theme_grid_it) {
            @Override
            protected void bindItem(int position, Object holder) {
                bindView(position, holder, false);
            }

            @Override
            protected void rebindItem(int position, Object holder) {
                bindView(position, holder, true);
            }

            protected void bindView(int position, Object holder, boolean fling) {
                ThemeGridHolder themeHolder = (ThemeGridHolder) holder;
                // Entry 0 is "default", which has no package, so the built-in background is shown
                // instead of a cached preview.
                if (position == 0) {
                    themeHolder.selected.setVisibility("default".equals(Themes.currentTheme) ? View.VISIBLE : View.GONE);
                    themeHolder.preview.setImageResource(R.drawable.theme_bg);
                } else if (position == installedThemes.size()) {
                    themeHolder.selected.setVisibility(ThemeAPI.CUSTOM.equals(Themes.currentTheme) ? View.VISIBLE : View.GONE);
                    themeHolder.preview.setImageResource(R.drawable.add_theme);
                } else {
                    String pkg = installedThemes.get(position);

                    themeHolder.preview.loadNormalThumbnail(ImageManager.imageDir + pkg, 0, (byte) 0, fling);
                    themeHolder.selected.setVisibility(pkg.equals(Themes.currentTheme) ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            protected Object createHolder(View view) {
                return new ThemeGridHolder(view);
            }

            @Override
            public int getCount() {
                return installedThemes.size() + 1;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // The add tile starts the picker with request code 1, and its result arrives in
                // handleActivityResult.
                if (position == installedThemes.size()) {
                    ThemeAPI.startPicker(Themes.this, 1);
                    return;
                }

                SharedPreferences thSettings = App.getSettings();
                String pkg = installedThemes.get(position);
                // Compares with the saved setting rather than currentTheme, so tapping the theme
                // already saved only shows a toast.
                if (!thSettings.getString("theme", "default").equals(pkg)) {
                    if (pkg.equals("default")) {
                        currentTheme = "default";
                        // Removing the key instead of storing "default" lets getString fall back
                        // to "default" on later reads.
                        thSettings.edit().remove("theme").putBoolean("theme-switched", true).apply();
                    } else {
                        currentTheme = pkg;
                        thSettings.edit().putString("theme", pkg).putBoolean("theme-switched", true).apply();
                    }
                    TrackerApi.getInstance().sendEvent("使用习惯", "使用主题", pkg, 1);
                    ThemeBridge.themeSwitched = true;
                    // Clearing the bridge context makes the next applyThemeContext call build it
                    // again for the new theme.
                    ThemeBridge.themeContext = null;
                    ThemeAPI.applyTheme(Themes.this, currentTheme);

                    Toast.makeText(Themes.this, R.string.use_theme_success, Toast.LENGTH_SHORT).show();

                    // Rebinds so the selected mark moves to the tapped cell.
                    Utils.refreshList(grid);
                } else {
                    Toast.makeText(Themes.this, R.string.theme_in_using, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The installed page has nothing to wait for here; the new-themes page keeps its progress
        // bar until refreshNewThemes runs after the load.
        this.installedThemesView.findViewById(R.id.progressBar).setVisibility(View.GONE);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabs.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The prebuilt page view itself is returned as the key object, which is why
                // isViewFromObject compares by identity.
                View view = position == 0 ? newThemesView : installedThemesView;

                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeViewAt(position);
            }
        });

        pager.setCurrentItem(1, true);
        pager.setCurrentItem(0);

        // The handler is on the main looper, so the list swap and the refresh run on the UI thread
        // that the adapters read from.
        loadThemesAsync(this, new Handler(getMainLooper()), new Runnable() {
            @Override
            public void run() {
                refreshInstalledThemes();
            }
        });
    }

    /**
     * Each call starts its own thread, and concurrent calls wait on seenPackages, so loads run in
     * full one after another. refreshProcess runs on the handler's thread right after the shared
     * lists are replaced.
     */
    public static void loadThemesAsync(final Context context, final Handler handler, final Runnable refreshProcess) {
        new Thread() {
            public void run() {
                // One loader at a time fills lists of its own; the grids' lists are refilled from
                // them on the UI thread, where the grids read them.
                synchronized (Themes.seenPackages) {
                    Themes.seenPackages.clear();

                    final ArrayList<String> installedThemes = new ArrayList<String>();
                    installedThemes.add("default");
                    PackageManager pm = context.getPackageManager();
                    // Installed themes are packages with an activity that answers the LOCK_THEME
                    // action in the default category.
                    for (ResolveInfo ri : pm.queryIntentActivities(new Intent("privacy.intent.action.LOCK_THEME")
                            .addCategory("android.intent.category.DEFAULT"), PackageManager.GET_ACTIVITIES)) {
                        Themes.addThemePackage(installedThemes, pm, ri.activityInfo.packageName);
                    }
                    // Packages that share this app's user id are added too, except this app
                    // itself; a null or empty result adds nothing.
                    String[] packages = pm.getPackagesForUid(context.getApplicationInfo().uid);
                    String thisPackage = context.getPackageName();
                    if ((packages != null) && (packages.length > 0)) {
                        for (String pkg : packages) {
                            if (pkg.equals(thisPackage)) {
                                continue;
                            }
                            Themes.addThemePackage(installedThemes, pm, pkg);
                        }
                    }

                    // cache preview images; drop themes whose preview can't be loaded
                    for (int i = 1, c = installedThemes.size(); i < c; i++) {
                        String pkg = installedThemes.get(i);
                        if (!ImageManager.isImageSaved(pkg)) {
                            try {
                                // The preview is the theme package's drawable named preview1. A
                                // missing package, a missing resource or a drawable that is not a
                                // BitmapDrawable all throw, and the theme is dropped.
                                Context pkgContext = context.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY);
                                BitmapDrawable preview = (BitmapDrawable)
                                        pkgContext.getResources().
                                                getDrawable(pkgContext.getResources().
                                                        getIdentifier("preview1", "drawable", pkg));
                                ImageManager.saveBitmap(pkg, preview.getBitmap());
                                // The bitmap is recycled once it is written, so it must not be
                                // used after saveBitmap.
                                preview.getBitmap().recycle();
                            } catch (Exception e) {
                                installedThemes.remove(i--);
                                c--;
                                e.printStackTrace();
                            }
                        }
                    }

                    final ArrayList<String> downloadableThemes = new ArrayList<String>();
                    // Runs after the installed scan, so seenPackages already holds every installed
                    // theme and those stay out of the download list. A theme dropped for a missing
                    // preview also stays in seenPackages and is left out too.
                    Themes.loadSavedThemes(downloadableThemes);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The shared lists are changed only here, on the handler's thread, so
                            // the adapters never see a half-built list.
                            Themes.installedThemes.clear();
                            Themes.installedThemes.addAll(installedThemes);
                            Themes.downloadableThemes.clear();
                            Themes.downloadableThemes.addAll(downloadableThemes);
                            refreshProcess.run();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Appends pkg only the first time it is seen in this load, so a package found both by the
     * intent query and by the shared user id is listed once. Whether it is new or not, the
     * package's component named pkg + ".Explore" is disabled if it is not already, without killing
     * that app; any exception is ignored.
     */
    protected static void addThemePackage(ArrayList installedThemes, PackageManager manager, String pkg) {
        if (!seenPackages.containsKey(pkg)) {
            installedThemes.add(pkg);
            seenPackages.put(pkg, true);
        }
        try {
            if (manager.getComponentEnabledSetting(new ComponentName(pkg, pkg + ".Explore")) !=
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                manager.setComponentEnabledSetting(new ComponentName(pkg, pkg + ".Explore"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears the given list first. The semicolon-separated "themes-new" string takes precedence;
     * the older "themes" string set is read only when that string is absent, and an empty string
     * yields an empty list. For example "a;b" gives a and b, each kept only if it is not installed
     * and already has a cached preview.
     */
    public static void loadSavedThemes(ArrayList<String> downloadableThemes) {
        downloadableThemes.clear();

        SharedPreferences thSettings = App.getSettings();
        String packages = thSettings.getString("themes-new", null);
        if (packages == null) {
            Set<String> s = thSettings.getStringSet("themes", null);
            if (s != null)
                for (String pkg : s)
                    addDownloadableTheme(downloadableThemes, pkg);
        } else if (packages.length() > 0) {
            String[] split = packages.split(";");
            for (String str : split)
                addDownloadableTheme(downloadableThemes, str);
        }
    }

    private static void addDownloadableTheme(ArrayList<String> downloadableThemes, String pkg) {
        // Relies on seenPackages as the current or last load left it, since that set is only
        // cleared when a load starts.
        if ((!seenPackages.containsKey(pkg)) && (ImageManager.isImageSaved(pkg))) {
            downloadableThemes.add(pkg);
        }
    }

    /**
     * Notifies the new-themes grid and hides its progress bar; called after the lists are swapped
     * in.
     */
    public void refreshNewThemes() {
        GridView grid = (GridView) this.newThemesView.findViewById(R.id.theme_grid);
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        this.newThemesView.findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    /**
     * Refreshes both pages, since a load replaces both lists.
     */
    final void refreshInstalledThemes() {
        GridView grid = (GridView) this.installedThemesView.findViewById(R.id.theme_grid);
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        refreshNewThemes();
    }

    /**
     * Builds a standalone theme view for the given context, outside this activity. Its single grid
     * lists installed themes first and then downloadable ones, and it starts its own load, whose
     * completion only notifies this grid.
     */
    public static View createThemeSelector(final Context context, Handler handler,
                                           final Runnable refreshProcess) {
        View top = LayoutInflater.from(context).inflate(R.layout.theme_selector, null, false);
        top.findViewById(R.id.help).setVisibility(View.GONE);
        ((TextView) top.findViewById(R.id.title)).setText(R.string.theme);
        top.findViewById(R.id.search_button).setVisibility(View.GONE);
        final GridView gv = ((GridView) top.findViewById(R.id.theme_grid));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    // Positions past the installed list map into downloadableThemes: with
                    // installed [default, a, b] and downloadable [x, y], position 4 gives 4 - 3 =
                    // 1, which is y.
                    int installedSize = installedThemes.size();
                    if (position >= installedSize) {
                        String pkgName = downloadableThemes.get(position - installedSize);
                        Tools.downloadTheme(context, pkgName);
                        // The caller's runnable is run right after the download starts.
                        refreshProcess.run();
                        TrackerApi.getInstance().sendEvent("使用习惯", "下载主题", pkgName, 1);
                    } else {
                        SharedPreferences thSettings = App.getSettings();
                        String pkg = installedThemes.get(position);
                        if (!thSettings.getString("theme", "default").equals(pkg)) {
                            if (pkg.equals("default")) {
                                Themes.currentTheme = "default";
                                thSettings.edit().remove("theme").putBoolean("theme-switched", true).apply();
                            } else {
                                Themes.currentTheme = pkg;
                                thSettings.edit().putString("theme", pkg).putBoolean("theme-switched", true).apply();
                            }
                            TrackerApi.getInstance().sendEvent("使用习惯", "使用主题", pkg, 1);
                            ThemeBridge.themeSwitched = true;
                            ((BaseAdapter) gv.getAdapter()).notifyDataSetChanged();
                            // Cleared before applyThemeContext so the context is rebuilt from the
                            // setting just saved instead of keeping the old one.
                            ThemeBridge.themeContext = null;
                            Themes.applyThemeContext(context);
                        }
                    }
                }
            });
            gv.setAdapter(new CListViewAdaptor(new CListViewScroller(gv), R.layout.theme_grid_it) {
                @Override
                protected void bindItem(int position, Object holder) {
                    bindView(position, holder, false);
                }

                @Override
                protected void rebindItem(int position, Object holder) {
                    bindView(position, holder, true);
                }

                protected void bindView(int position, Object holder, boolean fling) {
                    ThemeGridHolder themeHolder = ((ThemeGridHolder) holder);
                    // Position 0 is "default", shown with the built-in background.
                    if (position == 0) {
                        themeHolder.selected.setVisibility("default".equals(Themes.currentTheme) ? View.VISIBLE : View.GONE);
                        themeHolder.preview.setImageResource(R.drawable.theme_bg);
                    } else {
                        int installedSize = installedThemes.size();
                        String pkg;
                        if (position >= installedSize) {
                            pkg = downloadableThemes.get(position - installedSize);
                            themeHolder.selected.setVisibility(View.GONE);
                        } else {
                            pkg = installedThemes.get(position);
                            themeHolder.selected.setVisibility(pkg.equals(Themes.currentTheme) ? View.VISIBLE : View.GONE);
                        }
                        themeHolder.preview.loadNormalThumbnail(ImageManager.imageDir + pkg, 0, (byte) 0, fling);
                        themeHolder.selected.setVisibility(pkg.equals(Themes.currentTheme) ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                protected Object createHolder(View view) {
                    return new ThemeGridHolder(view);
                }

                @Override
                public int getCount() {
                    // Installed and downloadable cells share one index range, with the installed
                    // ones first.
                    return installedThemes.size() + downloadableThemes.size();
                }
            });

            Themes.loadThemesAsync(context, handler, new Runnable() {
                public void run() {
                    ((BaseAdapter) gv.getAdapter()).notifyDataSetChanged();
                }
            });

        return top;
    }

    /**
     * Sets ThemeBridge.themeContext from the saved "theme" setting. A stored "custom" uses the
     * given context directly. A stored package that is no longer installed is removed from
     * settings and the context is cleared. When the bridge context is empty, it is built from the
     * theme package, or falls back to the given context when there is no theme or building fails.
     */
    public static void applyThemeContext(Context context) {
        SharedPreferences pref = App.getSettings();
        String currentTheme = pref.getString("theme", null);

        if ((currentTheme != null) && (currentTheme.equals("custom"))) {
            ThemeBridge.themeContext = context;
            return;
        }
        // Checking the package first means an uninstalled theme falls back below to the given
        // context.
        if (currentTheme != null) {
            try {
                context.getPackageManager().getPackageInfo(currentTheme, 0);
            } catch (PackageManager.NameNotFoundException e) {
                pref.edit().remove("theme").apply();
                ThemeBridge.themeContext = null;
                e.printStackTrace();
            }
        }
        if (ThemeBridge.themeContext == null) {
            try {
                Context theme = null;
                if (currentTheme != null) {
                    try {
                        theme = context.createPackageContext(currentTheme, Context.CONTEXT_IGNORE_SECURITY);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // commit writes the removal synchronously, unlike the apply calls
                        // elsewhere.
                        pref.edit().remove("theme").commit();
                        TrackerApi.getInstance().sendEvent("报错", "崩溃", Tools.errorToString(e), 0);
                    }
                }
                if (theme == null) {
                    theme = context;
                } else {
                    // let the theme's class loader fall back to the app's class loader
                    Field f = ClassLoader.class.getDeclaredField("parent");
                    f.setAccessible(true);
                    // Reflection on the private field throws if it is absent, and the outer catch
                    // then falls back to the given context.
                    f.set(theme.getClassLoader(), context.getApplicationContext().getClassLoader());
                }
                ThemeBridge.themeContext = theme;
            } catch (Exception ex) {
                ThemeBridge.themeContext = context;
                TrackerApi.getInstance().sendEvent("报错", Tools.errorToString(ex), "theme context", 0);
                ex.printStackTrace();
            }
        }
    }
}
