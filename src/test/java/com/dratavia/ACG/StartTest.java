package com.dratavia.ACG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.UpdateHost;
import testutil.Loop;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherReachesGameScreen() throws Exception {
		try (UpdateHost host = new UpdateHost()) {
			ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
			Intent[] next = new Intent[1];
			Loop.until(() -> (next[0] = shadowOf(loading.get()).getNextStartedActivity()) != null);
			assertEquals("dratavia.main", next[0].getAction());
			assertTrue(loading.get().isFinishing());
		}
	}
}
