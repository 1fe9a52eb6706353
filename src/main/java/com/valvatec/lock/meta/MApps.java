/*
 * Keeps one shared, label-sorted list of launchable apps. getApps fills it on first call by
 * querying every launcher activity, and add and remove patch it for single packages. Every public
 * method is synchronized on the class. add and remove do nothing until getApps has built the list.
 */
package com.valvatec.lock.meta;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The launcher apps of the device (except this app), sorted by label. It is loaded on first use
 * and kept in step with installs and removals.
 */
public class MApps {

    /** One app of the list; its text is its label. */
    public static class App {
        public String packageName;
        public String label;

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Stays null until the first getApps. Callers get this same list object, so they see later
     * changes to it.
     */
    static List<App> apps;

    static final Comparator<App> byLabel = new Comparator<App>() {
        @Override
        public int compare(App a, App b) {
            // The comparison ignores case, so "camera" and "Calendar" sort as Calendar, then
            // camera.
            return a.label.compareToIgnoreCase(b.label);
        }
    };

    public static synchronized List<App> getApps(Context context) {
        if (apps == null) {
            apps = new ArrayList<App>();
            addLaunchable(context, null);
        }
        return apps;
    }

    public static synchronized void add(Context context, String pkg) {
        if (apps != null) {
            // Removing first means an updated package is read again with its current label,
            // instead of being skipped by contains.
            remove(pkg);
            addLaunchable(context, pkg);
        }
    }

    public static synchronized void remove(String pkg) {
        if (apps != null) {
            // Walks backwards so that removing index i doesn't shift entries not yet checked.
            for (int i = apps.size() - 1; i >= 0; i--) {
                if (apps.get(i).packageName.equals(pkg)) {
                    apps.remove(i);
                }
            }
        }
    }

    /** Adds the launcher apps of pkg, or of every package when pkg is null. */
    private static void addLaunchable(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (pkg != null) {
            launcher.setPackage(pkg);
        }
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String name = info.activityInfo.packageName;
            // Skips this app and any package already listed. A package with several launcher
            // activities therefore appears once, under the label of its first activity.
            if (name.equals(context.getPackageName()) || contains(name)) {
                continue;
            }
            App app = new App();
            app.packageName = name;
            app.label = info.loadLabel(pm).toString();
            apps.add(app);
        }
        // The whole list is sorted again after every add, so getApps keeps its label order.
        Collections.sort(apps, byLabel);
    }

    private static boolean contains(String pkg) {
        for (App app : apps) {
            if (app.packageName.equals(pkg)) {
                return true;
            }
        }
        return false;
    }
}
