/*
 * Gives null-checked entry points into a native library named core: each public wrapper
 * lower-cases its path and forwards it to one native method, returning false or null for a null
 * path without a native call. The static block loads the library and hands the external storage
 * root to i before any method can run. prepareStorage checks that storage is mounted, hands the
 * root to i again, then creates each directory listed by p and the image directory.
 */
package com.valvatec.data.media;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.valvatec.lock.async.ImageManager;

import java.io.File;

public class MediaCore {

	public static native String[] p();

	public static native String p(int index);

	public static native void i(String path);

	public static native boolean en(String path, byte type);

	public static native boolean de(String path);

	public static native String fi(String path);

	public static native String pr(String path, boolean show);

	public static native int e();

	public static native String sj(String mediaPath);

	public static native String sj(String mediaPath, boolean video);

	public static boolean isMediaOfType(String path, byte type) {
		return path == null ? false : en(path.toLowerCase(), type);
	}

	public static boolean isMedia(String path) {
		return path == null ? false : de(path.toLowerCase());
	}

	public static String getThumbPath(String path, boolean video) {
		return path == null ? null : sj(path.toLowerCase(), video);
	}

	public static String getPreviewPath(String path, boolean show) {
		return path == null ? null : pr(path.toLowerCase(), show);
	}

	public static String getFileKey(String path) {
		return path == null ? null : fi(path.toLowerCase());
	}

	static {
		// Runs once, when the class is first used, so every native method is bound, and the storage
		// root set, before it is called.
		System.loadLibrary("core");
		i(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	public static boolean prepareStorage(Context context) {
		
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(
					context.getApplicationContext(),
					context.getResources().getIdentifier("sdcard_not_prepared",
							"string", context.getPackageName()),
					Toast.LENGTH_SHORT).show();
			return false;

		} else {

			MediaCore.i(Environment.getExternalStorageDirectory()
					.getAbsolutePath());

			// mkdirs also creates missing parents, whereas mkdir on imageDir creates only its last
			// level and returns false if the parent is absent.
			String[] paths = p();
			for (int i = 0; i < paths.length; i++)
				new File(paths[i]).mkdirs();

			new File(ImageManager.imageDir).mkdir();
			return true;
		}
	}
}
