/*
 * Application subclass that sets up and starts crash reporting through BuglyAccess when the
 * process starts, passing two fixed strings.
 */
package com.dratavia.ACG;

import android.app.Application;

import com.dratavia.bugly.BuglyAccess;

public class CommonAppApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		BuglyAccess.initParams(this);
		BuglyAccess.initCrashReport("test","lovegame2");
	}
}
