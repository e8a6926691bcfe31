/*
 * Runs the start-up path: LoadingActivity asks the update-host stub for the version and then
 * starts the game screen, and with no host it shows a retry dialog. nextScreen waits for the
 * started intent, so each test can check where start-up leads.
 */
package com.dratavia.ACG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.UpdateHost;
import testutil.Loop;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartTest {

	private static Intent nextScreen(LoadingActivity loading) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity takes the intent off the shadow's queue, so the one found is kept
		// in the array rather than asked for again.
		Loop.until(() -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void launcherReachesGameScreen() throws Exception {
		try (UpdateHost host = new UpdateHost()) {
			LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			Intent next = nextScreen(loading);
			assertTrue(loading.isFinishing());
			// The first query to the host carries the channel and the local version.
			assertTrue(host.queries.get(0).contains("&channel=dratavia&version=v1.0.0;"));
			ResolveInfo target = loading.getPackageManager().resolveActivity(next, 0);
			assertEquals(MainActivity.class.getName(), target.activityInfo.name);
			MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			assertTrue(game.mView.hasFocus());
		}
	}

	@Test
	public void versionHostDownShowsRetryDialogAndRetryGoesOn() throws Exception {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// With no UpdateHost open the version request fails and the error dialog appears.
		Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("错误3", shadowOf(dialog).getTitle());
		try (UpdateHost host = new UpdateHost()) {
			// The host is opened before the click, so the retry reaches it and start-up goes on to
			// the main action.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals("dratavia.main", nextScreen(loading).getAction());
		}
	}
}
