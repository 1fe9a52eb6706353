/*
 * Collects scan findings and turns their counts into a grade and a level. A caller fills the
 * counts and the lists, then must call updateGrade again after any count changes, since nothing
 * else sets grade or type.
 */
package com.valvatec.data.scan;

import com.valvatec.data.lock.AppEntity;
import com.valvatec.data.media.File;

import java.util.ArrayList;

/**
 * What a scan found: the launcher apps the current mode leaves unlocked (item type 0), the videos (type 1) and
 * photos (type 2) lying open on the storage, the grade (a score from 0 to 100) these give, and the type, the
 * grade's level from 0 (best) to 3 (worst).
 */
public class ScanResult {

    public static final int TYPE_APPS = 0;
    public static final int TYPE_VIDEOS = 1;
    public static final int TYPE_PHOTOS = 2;

    public int type;
    public int grade;

    /**
     * The counts, not the sizes of the lists, drive getItemTypes and updateGrade, and this class
     * never brings them into line.
     */
    public int appCount;
    public ArrayList<AppEntity> apps = new ArrayList<AppEntity>();
    public int virusCount;
    public ArrayList<File> virusFiles = new ArrayList<File>();
    public int privacyCount;
    public ArrayList<File> privacyFiles = new ArrayList<File>();

    /**
     * A new list each call, of the item types that still have findings.
     */
    public ArrayList getItemTypes() {
        ArrayList types = new ArrayList();
        if (appCount > 0) types.add(TYPE_APPS);
        if (virusCount > 0) types.add(TYPE_VIDEOS);
        if (privacyCount > 0) types.add(TYPE_PHOTOS);
        return types;
    }

    /**
     * Grades what is still open: 100 less up to 40 for the unlocked apps and up to 30 each for the open videos
     * and photos; the type is the level of the grade (90 and above 0, 60 and above 1, 30 and above 2, else 3).
     */
    public void updateGrade() {
        // Worked case: 3 apps, 12 videos and 4 photos give 100 - 15 - 30 - 12 = 43, so type 2.
        // Eight apps, or ten of either file kind, reach a cap, and the lowest possible grade is 0.
        grade = 100 - Math.min(40, appCount * 5) - Math.min(30, virusCount * 3) - Math.min(30, privacyCount * 3);
        type = grade >= 90 ? 0 : grade >= 60 ? 1 : grade >= 30 ? 2 : 3;
    }
}
