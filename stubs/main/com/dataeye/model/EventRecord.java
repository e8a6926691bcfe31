package com.dataeye.model;

import java.util.Map;

/**
 * Stand-in for the analytics kit's event record (outside code no registry serves): the fields
 * com.dataeye.tv fills in. Times and durations are in milliseconds.
 */
public class EventRecord {

	public String eventId;
	public Map params;
	public long startTime;
	public long endTime;
	public long duration;
}
