/*
 * Holds the hidden-file data handed in through setHiddenData. The first startScan call creates a
 * ScanFileThread, and later calls only invoke the callback.
 */
package com.valvatec.lock.meta;

import android.content.Context;
import android.os.Environment;

import com.valvatec.data.media.MediaCore;
import com.valvatec.lock.ScanFileThread;

import java.util.ArrayList;
import java.util.HashMap;

public class MHiddenFiles {
	public static ArrayList hiddenFiles;
	public static HashMap hiddenFolders;
	static ScanFileThread scanThread;
	static boolean scanStarted;

	static {
		MHiddenFiles.scanStarted = false;
	}

	public static HashMap getHiddenFolder(final byte type) {
		// Looks up hiddenFiles by position, not hiddenFolders. The byte type is widened to an int
		// index, so it must be within the list's size.
		return (HashMap) MHiddenFiles.hiddenFiles.get(type);
	}

	public static void setHiddenData(final ArrayList hiddenFiles, final HashMap hiddenFolders) {
		MHiddenFiles.hiddenFolders = hiddenFolders;
		MHiddenFiles.hiddenFiles = hiddenFiles;
	}

	public static void startScan(final Context context,
			final ScanFileThread.IScanComplete callback) {
		if (!MHiddenFiles.scanStarted) {
			MHiddenFiles.scanThread = new ScanFileThread(callback);
			// The scan only runs when external storage reports "mounted". scanStarted is set
			// either way, so any later call goes straight to onScanComplete.
			if (Environment.getExternalStorageState().equals("mounted")) {
				MediaCore.prepareStorage(context);
				new Thread(MHiddenFiles.scanThread).start();
			}
			MHiddenFiles.scanStarted = true;
		} else {
			callback.onScanComplete();
		}
	}
}
