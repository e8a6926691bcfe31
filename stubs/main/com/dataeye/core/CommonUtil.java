package com.dataeye.core;

/**
 * Stand-in for the analytics kit's helpers (outside code no registry serves): the clock in
 * milliseconds and the clean-up of ids and texts (trimmed, never null).
 */
public class CommonUtil {

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	public static String formatId(String id) {
		return id == null ? "" : id.trim();
	}

	public static String formatText(String text) {
		return text == null ? "" : text.trim();
	}
}
