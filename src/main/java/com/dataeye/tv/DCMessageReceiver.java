package com.dataeye.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered in the manifest for connectivity changes: sends what is cached through
 * ConnectivityReportTask, at most once in 30 seconds.
 */
public class DCMessageReceiver extends BroadcastReceiver {

	/** Seconds; when cached data was last sent on a connectivity change. */
	static long lastTime;

	@Override
	public void onReceive(Context context, Intent intent) {
		new ConnectivityReportTask(this, context).execute();
	}
}
