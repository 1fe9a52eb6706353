/*
 * Holds one analytics Tracker, created on the first initTracker call, and the most recent context
 * passed in; sendEvent does nothing until initTracker has run or when Tools.isTrackingAllowed
 * returns false.
 */
package com.valvatec.lock;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class MyTracker {

	private static Tracker tracker = null;
	private static Context context = null;

	public static void initTracker(Context context) {

		if (tracker == null) {
			tracker = EasyTracker.getInstance(context);
		}
		MyTracker.context = context;
	}

	public static void sendEvent(String category, String action, String label,
			long value) {

		if (context != null && Tools.isTrackingAllowed(context))
			 tracker.send(MapBuilder.createEvent(category, action, label,
			 value).build());
	}
}
