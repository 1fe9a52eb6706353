/*
 * Maps each hidden file's path to its plain preview. Viewers register previews here, and
 * MediaAPI.requestFolder calls clearDecrypted before every folder load.
 */
package com.valvatec.domain.media;

import com.valvatec.data.media.MediaCore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps track of the plain previews of hidden files that the viewers open, so that none of them
 * stays on the storage longer than it is shown.
 */
public class FileChecker {

    private static FileChecker instance;

    /**
     * Hidden file path -> the path of its plain preview.
     */
    private final HashMap<String, String> decrypted = new HashMap<String, String>();

    public static synchronized FileChecker getInstance() {
        if (instance == null) {
            instance = new FileChecker();
        }
        return instance;
    }

    /**
     * A second preview for the same path replaces the first one in the map without passing it to
     * MediaCore.pr.
     */
    public synchronized void trackDecrypted(String path, String preview) {
        decrypted.put(path, preview);
    }

    /**
     * The file is shown as it is, so a preview made of it earlier is deleted.
     */
    public synchronized void trackPlain(String path) {
        if (decrypted.remove(path) != null) {
            MediaCore.pr(path, false);
        }
    }

    /**
     * Deletes every preview still tracked, e.g. those an earlier viewer left behind.
     */
    public synchronized void clearDecrypted() {
        // Loops over a copy of the keys and then empties the map; all three methods lock the
        // instance, so tracking and clearing never interleave.
        for (String path : new ArrayList<String>(decrypted.keySet())) {
            MediaCore.pr(path, false);
        }
        decrypted.clear();
    }
}
