package org.velritor.lime;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the Lime engine's HaxeObject. On a device each call goes into the Haxe game; here
 * it prints the call (function name and arguments) so a run can be read.
 */
public class HaxeObject {

	public Object call1(String function, Object arg0) {
		return call(function, arg0);
	}

	public Object call2(String function, Object arg0, Object arg1) {
		return call(function, arg0, arg1);
	}

	protected Object call(String function, Object... args) {
		String line = "HaxeObject." + function + Arrays.toString(args);
		Log.i("HaxeObject", line);
		System.out.println(line);
		return null;
	}
}
