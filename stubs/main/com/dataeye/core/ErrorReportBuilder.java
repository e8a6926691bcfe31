package com.dataeye.core;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics kit's error-report builder (outside code no registry serves): the
 * same fields DCAgent.reportError(String, String) sends, the content being the stack trace.
 */
public class ErrorReportBuilder {

	public static Map<String, String> build(String title, Throwable e) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("errorTime", CommonUtil.currentTime() + "");
		map.put("title", CommonUtil.formatText(title));
		map.put("content", CommonUtil.formatText(Log.getStackTraceString(e)));
		return map;
	}
}
