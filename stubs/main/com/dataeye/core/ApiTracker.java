package com.dataeye.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics kit's API-use counter (outside code no registry serves): counts each
 * API call by name; the counts go with the next upload and are taken off once it is accepted.
 * track is a second name for record.
 */
public class ApiTracker {

	private static final Map<String, Integer> counts = new HashMap<String, Integer>();

	public static synchronized void record(String api) {
		Integer count = counts.get(api);
		counts.put(api, count == null ? 1 : count + 1);
	}

	public static void track(String api) {
		record(api);
	}

	static synchronized Map<String, Integer> counts() {
		return new HashMap<String, Integer>(counts);
	}

	static synchronized void sent(Map<String, Integer> sent) {
		for (Map.Entry<String, Integer> api : sent.entrySet()) {
			Integer count = counts.get(api.getKey());
			int left = (count == null ? 0 : count) - api.getValue();
			if (left > 0) {
				counts.put(api.getKey(), left);
			} else {
				counts.remove(api.getKey());
			}
		}
	}
}
