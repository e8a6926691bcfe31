package com.dataeye.core;

import com.dataeye.model.EventRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in part of the analytics kit's core (outside code no registry serves): the open timed
 * events by key. Stopped timers (on pause) do not count the time until they start again (on resume);
 * a record's duration holds the time counted so far.
 */
public class TimerManager {

	private final Map<String, EventRecord> begun = new HashMap<String, EventRecord>();
	/** Since when each running timer counts. */
	private final Map<String, Long> running = new HashMap<String, Long>();

	synchronized void begin(String key, EventRecord event) {
		event.startTime = CommonUtil.currentTime();
		event.duration = 0;
		begun.put(key, event);
		running.put(key, event.startTime);
	}

	/** The begun record with its duration, or null when none was begun under key. */
	synchronized EventRecord end(String key) {
		EventRecord event = begun.remove(key);
		Long since = running.remove(key);
		if (event != null && since != null) {
			event.duration += CommonUtil.currentTime() - since;
		}
		return event;
	}

	public synchronized void stopAll() {
		long now = CommonUtil.currentTime();
		for (Map.Entry<String, Long> timer : running.entrySet()) {
			begun.get(timer.getKey()).duration += now - timer.getValue();
		}
		running.clear();
	}

	synchronized void startAll() {
		long now = CommonUtil.currentTime();
		for (String key : begun.keySet()) {
			if (!running.containsKey(key)) {
				running.put(key, now);
			}
		}
	}
}
