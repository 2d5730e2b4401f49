/*
 * Sends Google Analytics screen-view and event hits through a lazily created singleton. Each send
 * method builds a parameter map and hands it to a tracker made from the given tracker XML
 * resource. `dispatch` asks the library to push locally queued hits now. No state is kept besides
 * the singleton itself.
 */
package com.cj.android.cronos.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 구글 애널리틱스로 화면과 이벤트 히트를 보낸다. 트래커는 설정 XML 리소스로 정해진다.
 */
public class CNGoogleAnalytics {

	/**
	 * `volatile` makes a fully built instance visible to other threads that read it outside the
	 * lock in `getInstance`.
	 */
	private static volatile CNGoogleAnalytics instance = null;

	private CNGoogleAnalytics() {
	}

	/**
	 * Double-checked locking: the lock is taken only while the instance is still null, and the
	 * second check stops two racing threads from each creating one.
	 */
	public static CNGoogleAnalytics getInstance() {
		if (instance == null) {
			synchronized (CNGoogleAnalytics.class) {
				if (instance == null) {
					instance = new CNGoogleAnalytics();
				}
			}
		}
		return instance;
	}

	/**
	 * A new tracker is built on every call and nothing is cached. The library is given the
	 * application context even when an Activity is passed in.
	 */
	private Tracker getTracker(Context context, int trackerXml) {
		return GoogleAnalytics.getInstance(context.getApplicationContext()).newTracker(trackerXml);
	}

	public void sendScreenName(Context context, int trackerXml, String screenName) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", "screenview");
		hit.put("&cd", screenName);
		getTracker(context, trackerXml).send(hit);
	}

	/**
	 * `value` is sent as its decimal string, for example 5 becomes "5".
	 */
	public void sendEvent(Context context, int trackerXml, String category, String action, String label, long value) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", "event");
		hit.put("&ec", category);
		hit.put("&ea", action);
		hit.put("&el", label);
		hit.put("&ev", String.valueOf(value));
		getTracker(context, trackerXml).send(hit);
	}

	public void dispatch(Context context) {
		GoogleAnalytics.getInstance(context.getApplicationContext()).dispatchLocalHits();
	}
}
