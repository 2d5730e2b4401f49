/*
 * Stand-in: Google Analytics for Android (the analytics service isn't here). It hands out one
 * tracker per configuration resource; dispatching logs and clears the hits that the trackers keep.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final Map<Integer, Tracker> trackers = new HashMap<Integer, Tracker>();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public synchronized Tracker newTracker(int configResId) {
		Tracker tracker = trackers.get(configResId);
		if (tracker == null) {
			tracker = new Tracker();
			trackers.put(configResId, tracker);
		}
		return tracker;
	}

	public synchronized void dispatchLocalHits() {
		for (Tracker tracker : trackers.values()) {
			for (Map<String, String> hit : tracker.hits) {
				Log.i("GAv4", "dispatch " + hit);
			}
			tracker.hits.clear();
		}
	}
}
