/*
 * Holds one folder's files in a list. The lookup methods search that list by path, and sort
 * reorders it in place; MediaAPI fills and sorts it.
 */
package com.valvatec.data.media;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A media folder of the device (a bucket of the media store) or of the vault (a row of
 * FileDBHelper's folder table). id is the bucket id, path the folder's path ending with '/'.
 */
public class Folder implements Serializable {

    public String id;
    public String name;
    public String path;
    public int type;
    public boolean encrypted;
    /**
     * Starts empty; MediaAPI appends to it directly, and requestFolder may append a second type's
     * files to it.
     */
    public ArrayList<File> files = new ArrayList<File>();

    public boolean isImageFolder() {
        return type == 0;
    }

    public File getFile(int index) {
        return files.get(index);
    }

    public int getFileCount() {
        return files.size();
    }

    public File findFile(String path) {
        int index = indexOf(path);
        return index < 0 ? null : files.get(index);
    }

    /**
     * Linear scan by exact path where the first match wins; returns -1 when no file has that path.
     */
    public int indexOf(String path) {
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).path.equals(path)) return i;
        }
        return -1;
    }

    /**
     * 1 sorts by date, newest first; 2 by name, ignoring case.
     */
    public void sort(final int by) {
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Returning 1 when a is older puts newer files first; any by other than 1 falls
                // through to the name order.
                if (by == 1) return a.date < b.date ? 1 : (a.date == b.date ? 0 : -1);
                return a.name.compareToIgnoreCase(b.name);
            }
        });
    }
}
