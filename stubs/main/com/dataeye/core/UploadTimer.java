package com.dataeye.core;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in part of the analytics kit's core (outside code no registry serves): uploads every
 * SdkCore.uploadIntervalMillis while started.
 */
public class UploadTimer {

	private static Timer timer;

	public static synchronized void start() {
		stop();
		timer = new Timer("DataEye upload", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				SdkCore.upload(true);
			}
		}, SdkCore.uploadIntervalMillis, SdkCore.uploadIntervalMillis);
	}

	public static synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
