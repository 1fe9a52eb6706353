/*
 * Lists the device's launchable apps for one mode and posts them to the event bus, split into
 * recommended, system and third-party sections. The work runs as a Runnable on ApplicationModule's
 * handler, so loadApps returns at once and the result arrives only as the event. Each app's lock
 * state comes from the mode's SharedHashMap, looked up by package name.
 */
package com.valvatec.domain.lock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.valvatec.common.datatype.SharedHashMap;
import com.valvatec.data.events.lock.GetAppsEvent;
import com.valvatec.data.lock.AppEntity;
import com.valvatec.data.lock.ModeEntity;
import com.valvatec.lock.di.ApplicationModule;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * The apps that can be locked: the launcher apps installed on the device, except this one.
 */
public class AppAPI {

    /**
     * Apps that hold private data, listed first as recommended when installed.
     */
    static final List<String> RECOMMENDED = Arrays.asList("com.android.settings", "com.android.vending",
            "com.android.gallery3d", "com.google.android.apps.photos", "com.android.mms",
            "com.google.android.apps.messaging", "com.android.contacts", "com.google.android.gm", "com.whatsapp",
            "com.facebook.katana", "com.facebook.orca", "com.instagram.android");

    /**
     * Created on the first getInstance call; the synchronized getter keeps it to a single
     * instance.
     */
    private static AppAPI instance;

    public static synchronized AppAPI getInstance() {
        if (instance == null) {
            instance = new AppAPI();
        }
        return instance;
    }

    /**
     * Posts the apps, marked locked as the mode has them, as a GetAppsEvent tagged "get_app_done" from the main
     * thread's queue. Its apps are three lists sorted by label: recommended, system and third-party apps.
     */
    public void loadApps(final ModeEntity mode) {
        ApplicationModule.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Context context = ApplicationModule.getInstance().getContext();
                PackageManager pm = context.getPackageManager();
                // Only activities that answer MAIN with the LAUNCHER category are queried, so apps
                // without a launcher entry never appear.
                Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                ArrayList<AppEntity> recommended = new ArrayList<AppEntity>();
                ArrayList<AppEntity> system = new ArrayList<AppEntity>();
                ArrayList<AppEntity> thirdParty = new ArrayList<AppEntity>();
                HashSet<String> seen = new HashSet<String>();
                SharedHashMap locked = mode.getLockedApps();
                for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
                    String packageName = info.activityInfo.packageName;
                    // An app with several launcher activities appears once, with the label of its
                    // first activity, because seen.add returns false for repeats.
                    if (packageName.equals(context.getPackageName()) || !seen.add(packageName)) {
                        continue;
                    }
                    AppEntity app = new AppEntity();
                    app.packageName = packageName;
                    app.label = info.loadLabel(pm).toString();
                    // An app counts as locked when the mode's map contains its package as a key.
                    app.locked = locked.containsKey(packageName);
                    // The recommended check comes before the system flag, so a system app such as
                    // com.android.settings lands in recommended.
                    if (RECOMMENDED.contains(packageName)) {
                        recommended.add(app);
                    } else if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        system.add(app);
                    } else {
                        thirdParty.add(app);
                    }
                }
                ArrayList apps = new ArrayList();
                // The result always has exactly three entries in this order, even when a section
                // is empty.
                for (ArrayList<AppEntity> section : Arrays.asList(recommended, system, thirdParty)) {
                    Collections.sort(section, BY_LABEL);
                    apps.add(section);
                }
                EventBus.getDefault().post(new GetAppsEvent(apps), "get_app_done");
            }
        });
    }

    /**
     * Orders by label, ignoring case; being static, it is ready before any posted Runnable uses
     * it.
     */
    private static final Comparator<AppEntity> BY_LABEL = new Comparator<AppEntity>() {
        @Override
        public int compare(AppEntity a, AppEntity b) {
            return a.label.compareToIgnoreCase(b.label);
        }
    };
}
