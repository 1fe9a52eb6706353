/*
 * Lists a directory's visible entries sorted by name, with directories before files. It uses one
 * shared hidden-name filter and a collator with Chinese locale ordering. It also exposes the
 * external storage root for callers.
 */
package com.valvatec.lock.meta;

import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MCommonFile {
	private static final Comparator fileOrder;
	static final FileFilter fileFilter;
	public static final Collator collator;
	public static final File storageRoot;

	static {
		storageRoot = Environment.getExternalStorageDirectory();
		fileFilter = new VisibleFilter();
		collator = Collator.getInstance(Locale.CHINESE);
		fileOrder = new NameOrder();
	}

	/**
	 * Sorts all visible entries by name first and then splits them in order, so each group keeps
	 * its name order. For example, b.txt, directory a and directory c sort to a, b.txt, c and come
	 * back as a, c, b.txt.
	 */
	public static List listDirectoriesFirst(final File file) {
		final File[] listFiles = file.listFiles(fileFilter);
		final List directories = new ArrayList();
		final List files = new ArrayList();
		Arrays.sort(listFiles, fileOrder);
		for (int i = 0; i < listFiles.length; ++i) {
			if (listFiles[i].isDirectory()) {
				directories.add(listFiles[i]);
			} else {
				files.add(listFiles[i]);
			}
			// Clears each slot once its File has been moved into one of the two lists.
			listFiles[i] = null;
		}
		// Appending the files after the directories gives the directories-first result.
		directories.addAll(files);
		return directories;
	}

	/**
	 * Leaves out hidden entries (names starting with '.'), among them the vault's own directory.
	 */
	private static final class VisibleFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			return !file.getName().startsWith(".");
		}
	}

	/**
	 * Orders files by name with MCommonFile.collator.
	 */
	private static final class NameOrder implements Comparator {
		@Override
		public int compare(Object a, Object b) {
			return MCommonFile.collator.compare(((File) a).getName(), ((File) b).getName());
		}
	}
}
