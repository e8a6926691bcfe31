package com.dataeye.core;

import android.content.Context;

/**
 * Stand-in part of the analytics kit's core (outside code no registry serves): on a pause, keeps
 * the queue in the app's preferences and sends it, off the main thread.
 */
public class PauseTask extends Thread {

	private final Context context;

	public PauseTask(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		SdkCore.save(context);
		SdkCore.upload(true);
	}
}
