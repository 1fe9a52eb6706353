/*
 * run executes on this thread and reads every file in MediaCore.p()[0], groups the original paths
 * by directory, publishes the maps and calls the callback. The callback also runs on this thread,
 * so a caller that touches views must post back to the main thread. A file with a foreign header
 * is skipped. A file too short for its header fails readFully, and that error is logged before the
 * scan moves on.
 */
package com.valvatec.lock;

import com.valvatec.data.media.MediaCore;
import com.valvatec.lock.meta.MHiddenFiles;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists what the vault holds: for each hidden file, the header MediaCore wrote before its data
 * ("SLV1", the file type, the original path's length, low byte first, and the path) gives where
 * it came from. The result goes to MHiddenFiles: per type (0 pictures, 1 videos, 2 other files)
 * a map of original directory to the paths hidden from it, and all directories together.
 */
public class ScanFileThread extends Thread {

    public interface IScanComplete {
        void onScanComplete();
    }

    final IScanComplete callback;

    public ScanFileThread(IScanComplete callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList hiddenFiles = new ArrayList();
        // The list index is the type byte, 0 to 2, and each entry maps a directory to the original
        // paths of that type.
        for (int i = 0; i < 3; i++) {
            hiddenFiles.add(new HashMap<String, List<String>>());
        }
        HashMap<String, List<String>> hiddenFolders = new HashMap<String, List<String>>();
        // listFiles gives null when the directory is missing or unreadable. In that case both maps
        // are published empty.
        File[] files = new File(MediaCore.p()[0]).listFiles();
        if (files != null) {
            for (File file : files) {
                try {
                    DataInputStream in = new DataInputStream(new FileInputStream(file));
                    try {
                        byte[] head = new byte[7];
                        in.readFully(head);
                        // Seven bytes hold the four magic letters, the type and two length bytes.
                        // Checking the type keeps the lookup below inside the three maps.
                        if (head[0] != 'S' || head[1] != 'L' || head[2] != 'V' || head[3] != '1' || head[4] < 0 || head[4] > 2) {
                            continue;
                        }
                        // The length is unsigned, low byte first. Bytes 0x10, 0x01 give 16 + 256 =
                        // 272 path bytes, and the 0xff masks stop a byte such as 0x90 from
                        // counting as negative.
                        byte[] path = new byte[(head[5] & 0xff) | ((head[6] & 0xff) << 8)];
                        in.readFully(path);
                        String original = new String(path, "UTF-8");
                        // The directory is everything before the last slash, so
                        // "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM".
                        String dir = original.substring(0, original.lastIndexOf('/'));
                        HashMap<String, List<String>> byDir = (HashMap<String, List<String>>) hiddenFiles.get(head[4]);
                        if (!byDir.containsKey(dir)) {
                            byDir.put(dir, new ArrayList<String>());
                        }
                        byDir.get(dir).add(original);
                        if (!hiddenFolders.containsKey(dir)) {
                            hiddenFolders.put(dir, new ArrayList<String>());
                        }
                        // hiddenFolders gets every path whatever its type, so each of its lists is
                        // the union of the three per-type lists for that directory.
                        hiddenFolders.get(dir).add(original);
                    } finally {
                        // The finally block also runs on the continue taken for a foreign header,
                        // so skipped files are closed too.
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        MHiddenFiles.setHiddenData(hiddenFiles, hiddenFolders);
        callback.onScanComplete();
    }
}
