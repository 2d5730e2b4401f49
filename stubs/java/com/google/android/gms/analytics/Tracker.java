/*
 * Stand-in: Google Analytics' Tracker (the analytics service isn't here): it keeps the hits sent.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public void send(Map<String, String> hit) {
		hits.add(new HashMap<String, String>(hit));
	}
}
