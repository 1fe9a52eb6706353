/*
 * Gathers two kinds of findings for a scan: launcher apps that open without the lock, and photo
 * and video files lying in the open under Configure.ROOT_PATH. findOpenMedia walks the storage
 * tree through collect, which turns each matching file into a File record with toFile. resolveType
 * reruns one of these searches into an existing ScanResult and has it recompute its grade. The one
 * shared instance keeps no state between calls.
 */
package com.valvatec.domain.scan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.valvatec.data.Configure;
import com.valvatec.data.lock.AppEntity;
import com.valvatec.data.media.File;
import com.valvatec.data.scan.ScanResult;
import com.valvatec.domain.lock.ModeAPI;
import com.valvatec.lock.di.ApplicationModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Looks at the device: the launcher apps the current mode does not lock, and the photos and videos lying open on
 * the external storage (hidden folders, the vault's among them, and Android/ are left out).
 */
public class ScanAPI {

    /**
     * Extensions are compared in lower case, so "IMG.JPG" counts as a photo; the two lists share
     * no entry, so a file lands in at most one list.
     */
    static final List<String> PHOTO_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "webm");

    private static ScanAPI instance;

    public static synchronized ScanAPI getInstance() {
        if (instance == null) {
            instance = new ScanAPI();
        }
        return instance;
    }

    public ArrayList<AppEntity> findUnlockedApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<AppEntity> apps = new ArrayList<AppEntity>();
        HashSet<String> seen = new HashSet<String>();
        ModeAPI modes = ModeAPI.getInstance();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            // seen.add returns false for a package already added, so a package with several
            // launcher activities gives one entry; the rest follow the query's order.
            if (packageName.equals(context.getPackageName()) || !seen.add(packageName) || modes.isLocked(packageName)) {
                continue;
            }
            AppEntity app = new AppEntity();
            app.packageName = packageName;
            app.label = info.loadLabel(pm).toString();
            apps.add(app);
        }
        return apps;
    }

    /**
     * Appends to the caller's lists rather than replacing them. Only the Android folder directly
     * under the root is skipped; an Android folder deeper down has a different path and is walked.
     */
    public void findOpenMedia(ArrayList<File> photos, ArrayList<File> videos) {
        java.io.File root = new java.io.File(Configure.ROOT_PATH);
        collect(root, new java.io.File(root, "Android"), photos, videos);
    }

    private void collect(java.io.File dir, java.io.File skip, ArrayList<File> photos, ArrayList<File> videos) {
        // listFiles gives null for an unreadable folder or a non-folder, which ends that branch
        // quietly.
        java.io.File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (java.io.File child : children) {
            if (child.getName().startsWith(".") || child.equals(skip)) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, skip, photos, videos);
                continue;
            }
            String name = child.getName();
            // With no dot, lastIndexOf gives -1 and the whole name is compared; "a.tar.gz" is
            // compared as "gz".
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            if (PHOTO_EXTENSIONS.contains(extension)) {
                photos.add(toFile(child));
            } else if (VIDEO_EXTENSIONS.contains(extension)) {
                videos.add(toFile(child));
            }
        }
    }

    private static File toFile(java.io.File file) {
        File f = new File();
        f.name = file.getName();
        f.path = file.getAbsolutePath();
        return f;
    }

    /**
     * Looks again at the findings of one item type (after the user was sent to fix them) and regrades the result.
     * True when nothing of that type is left.
     */
    public boolean resolveType(int type, ScanResult result) {
        Context context = ApplicationModule.getInstance().getContext();
        int left;
        if (type == ScanResult.TYPE_APPS) {
            result.apps = findUnlockedApps(context);
            left = result.appCount = result.apps.size();
        } else if (type == ScanResult.TYPE_VIDEOS || type == ScanResult.TYPE_PHOTOS) {
            // Both media lists are refreshed whichever of the two types is asked, videos into the
            // virus fields and photos into the privacy ones.
            ArrayList<File> photos = new ArrayList<File>();
            ArrayList<File> videos = new ArrayList<File>();
            findOpenMedia(photos, videos);
            result.virusFiles = videos;
            result.virusCount = videos.size();
            result.privacyFiles = photos;
            result.privacyCount = photos.size();
            // Example: TYPE_PHOTOS with 3 photos still open sets privacyCount to 3 and returns
            // false.
            left = type == ScanResult.TYPE_VIDEOS ? result.virusCount : result.privacyCount;
        } else {
            // Any other type leaves the result and its grade untouched.
            return false;
        }
        result.updateGrade();
        return left == 0;
    }
}
