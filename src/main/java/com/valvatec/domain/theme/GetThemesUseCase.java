/*
 * Collects theme package names from two sources, builds a LoadThemeEvent with preview paths and
 * taken-theme files, and posts it to the bus. execute runs load on a fresh thread each call, so
 * two calls run side by side and post two events.
 */
package com.valvatec.domain.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.valvatec.data.Configure;
import com.valvatec.domain.ThemeAPI;
import com.valvatec.lock.misc.FileHelper;

import org.simple.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Finds the theme packages installed on the device (the packages with an activity for
 * "privacy.intent.action.LOCK_THEME", and the other packages sharing this app's user id) and posts them
 * as a LoadThemeEvent (tag "_l_t_e_") from a background thread.
 */
public class GetThemesUseCase {
    final Context context;
    final EventBus eventBus;

    public GetThemesUseCase(Context context, EventBus eventBus) {
        this.context = context;
        this.eventBus = eventBus;
    }

    public void execute() {
        new Thread() {
            @Override
            public void run() {
                eventBus.post(load(), "_l_t_e_");
            }
        }.start();
    }

    LoadThemeEvent load() {
        PackageManager pm = context.getPackageManager();
        ArrayList<String> packages = new ArrayList<String>();
        for (ResolveInfo ri : pm.queryIntentActivities(new Intent("privacy.intent.action.LOCK_THEME")
                .addCategory(Intent.CATEGORY_DEFAULT), 0)) {
            // contains keeps a package with several matching activities to one entry.
            if (!packages.contains(ri.activityInfo.packageName)) {
                packages.add(ri.activityInfo.packageName);
            }
        }
        // getPackagesForUid can return null, hence the check; this app's own package is left out.
        String[] shared = pm.getPackagesForUid(context.getApplicationInfo().uid);
        if (shared != null) {
            for (String pkg : shared) {
                if (!pkg.equals(context.getPackageName()) && !packages.contains(pkg)) {
                    packages.add(pkg);
                }
            }
        }

        LoadThemeEvent event = new LoadThemeEvent();
        event.themes = new ArrayList();
        event.localThemes = new ArrayList();
        event.downloaded = new HashMap();
        event.paths = new HashMap();
        // themes always runs default, then taken packages in discovery order, then custom, so it
        // is never empty.
        event.themes.add(ThemeAPI.DEFAULT);
        FileHelper fileHelper = new FileHelper(context);
        for (String pkg : packages) {
            event.localThemes.add(pkg);
            String preview = Configure.cachePath + pkg;
            // A preview path is recorded only when savePreview reports success, so a package can
            // be in localThemes with no entry in paths.
            if (fileHelper.savePreview(pkg, preview)) {
                event.paths.put(pkg, "file://" + preview);
            }
            File taken = new File(Configure.themeDir + pkg);
            // A package counts as taken when a file named after it exists under
            // Configure.themeDir.
            if (taken.exists()) {
                event.downloaded.put(pkg, taken.getPath());
                event.themes.add(pkg);
            }
        }
        event.themes.add(ThemeAPI.CUSTOM);
        return event;
    }
}
