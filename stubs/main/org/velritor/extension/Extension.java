package org.velritor.extension;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Lime engine's Extension base class: GameActivity hands each lifecycle call to
 * the game's extensions, which override what they need.
 */
public class Extension {

	public static Activity mainActivity;

	public void onCreate(Bundle savedInstanceState) {
	}

	/** Returning false stops the result from reaching later extensions and the activity. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return true;
	}

	public void onStart() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
